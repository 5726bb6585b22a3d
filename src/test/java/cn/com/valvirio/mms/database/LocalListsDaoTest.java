package cn.com.valvirio.mms.database;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The blacklist, the intercepted SMS and the config values, in the database App.onCreate opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalListsDaoTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void blacklistBlocksAddedAndSyncedNumbersOnly() {
        // I2: the blacklist (BlacklistActivity, BlacklistHelper, the SMS receive path)
        BlacklistDao.save(black("13800000001", BlacklistDto.OPT_ADD));
        BlacklistDao.save(black("13800000002", BlacklistDto.OPT_DEL));
        assertTrue(BlacklistDao.isBlackContact("13800000001"));
        assertFalse(BlacklistDao.isBlackContact("13800000002"));
        assertTrue(BlacklistDao.isBlackIsExist("13800000002"));
        assertEquals(1, BlacklistDao.queryAll().size());
        assertEquals(1, BlacklistDao.getAddList().size());

        // Once the server has it, it is no longer to upload but still blocks.
        BlacklistDao.changeToNormal("13800000001");
        assertTrue(BlacklistDao.getAddList().isEmpty());
        assertTrue(BlacklistDao.isBlackContact("13800000001"));
        assertEquals(1, BlacklistDao.queryAll().size());

        BlacklistDao.delByMobile("13800000001");
        assertFalse(BlacklistDao.isBlackIsExist("13800000001"));
        assertNull(BlacklistDao.getBlackPhoneById("13800000001"));
    }

    @Test
    public void interceptedSmsAreKeptAndRemovedById() {
        // I3: the intercept list (SmsInterceptActivity)
        assertTrue(InterceptDao.saveIntercept("10086", "offer", 1000L));
        assertTrue(InterceptDao.saveIntercept("10010", "bill", 2000L));
        assertTrue(InterceptDao.interceptSmsIsExist("10086", 1000L));
        assertFalse(InterceptDao.interceptSmsIsExist("10086", 2000L));
        List<InterceptSmsDto> all = InterceptDao.getInterceptMms();
        assertEquals(2, all.size());
        InterceptSmsDto first = all.get(0);
        assertEquals("offer", first.getBody());

        InterceptDao.delSmsById(first.getId());
        assertFalse(InterceptDao.isExistById(first.getId()));
        assertTrue(InterceptDao.isExistById(all.get(1).getId()));
    }

    @Test
    public void configValuesAreKeptOncePerKey() {
        // A1: App.initDatabase writes del_read; settings read their values with defaults.
        assertEquals("0", ConfigDao.getValue("del_read"));
        assertTrue(ConfigDao.save("simChoose", 1));
        assertTrue(ConfigDao.save("simChoose", 2));
        assertEquals(2, ConfigDao.getInt("simChoose", -1));
        assertEquals(-1, ConfigDao.getInt("unset", -1));
        ConfigDao.putBoolean("vibrateRemind", false);
        assertFalse(ConfigDao.getBoolean("vibrateRemind", true));
        assertTrue(ConfigDao.delete("simChoose"));
        assertEquals(-1, ConfigDao.getInt("simChoose", -1));
        assertEquals("none", ConfigDao.getValue("simChoose", "none"));
    }

    private static BlacklistDto black(String phone, int option) {
        BlacklistDto dto = new BlacklistDto();
        dto.setBlackPhone(phone);
        dto.setBlackName("n" + phone);
        dto.setOption(option);
        return dto;
    }
}
