package cn.com.valvirio.mms.service;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.receivers.PhoneSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone book in the app's database: loaded at start, kept in step with the phone's contacts,
 * and marked where the numbers use the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void phoneBookIsLoadedAndFollowsItsChanges() throws Exception {
        // C22
        AppHost.installPhone();
        CloudSteps.contact("Alice Wang", "13800138011");
        EventLog events = EventLog.listen();
        PhoneSteps.smsTab();
        CloudSteps.waitFor(() -> events.saw(100020));
        assertEquals("Alice Wang", ContactsDao.getDtoByNumber("13800138011").getContactName());

        // The user adds a contact in the phone book while the app runs.
        CloudSteps.contact("Bob Li", "13800138012");
        CloudSteps.waitFor(() -> ContactsDao.getDtoByNumber("13800138012") != null);
        assertEquals("Bob Li", ContactsDao.getDtoByNumber("13800138012").getContactName());
        assertEquals(2, ContactsDao.findContacts(true).size());
    }

    @Test
    public void contactsUsingTheAppAreMarkedOnceLoggedIn() throws Exception {
        // C22: after login the numbers are checked at the server (SYNC_V_USER).
        CloudSteps.otherDeviceLogin(server, "13712340011");
        AppHost.installPhone();
        CloudSteps.contact("Carol", "13712340011");
        CloudSteps.contact("Dan", "13800138013");
        PhoneSteps.smsTab();
        CloudSteps.login(server, "13712340012");

        CloudSteps.waitFor(() -> ContactsDao.getDtoByNumber("13800138013").getV_msg_user() != 0);
        ContactsDto user = ContactsDao.getDtoByNumber("13712340011");
        assertTrue(user.isValvirioUser());
        assertEquals(2, user.getV_msg_user());
        assertEquals(1, ContactsDao.getDtoByNumber("13800138013").getV_msg_user());
    }
}
