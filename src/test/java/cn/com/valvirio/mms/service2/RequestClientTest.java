package cn.com.valvirio.mms.service2;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.atalkie.Phones;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.base.model.NetworkModel;
import com.valvirio.vdk.net.HttpHelper;
import com.valvirio.vdk.support.third.body.ProgressRequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app's request code against the stand-in server: the protobuf requests go out as the JSON
 * RequestClient prints and come back through its parse; files go up to and down from the file
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @Test
    public void aRoomTheAppCreatesIsListedWithTheNamesItSent() throws Exception {
        // E2 through RequestClient: the CREATE and INVITE ChatRoomService builds, printed to JSON,
        // parsed by the server, whose replies the app parses into its database
        Phones.login(server, "13917000001");
        VMessage.Attendee friend = VMessage.Attendee.newBuilder().setPid(13917000002L)
                .setPhone("13917000002").setName("王小明 \"Ming\"").build();
        ChatRoomService.createRoom(13917000001L, Collections.singletonList(friend));
        AppHost.idleUntil(() -> ChatRoomDao.findAllChatRoom() != null
                && names(ChatRoomDao.findAllChatRoom().get(0).getId()).contains("王小明 \"Ming\""), 10000);
        assertEquals(1, ChatRoomDao.findAllChatRoom().size());
        long roomId = ChatRoomDao.findAllChatRoom().get(0).getId();
        assertTrue(names(roomId).contains("王小明 \"Ming\""));

        VMessage.GetRoomListInfo list = (VMessage.GetRoomListInfo) RequestHelper.requestSync(MmsAction.GET_ROOM_LIST,
                VMessage.RequestRoomSliceList.newBuilder().setOp(VMessage.Op.GET_ROOM_LIST).setPid(13917000001L)
                        .setAppToken(UserSession.getAppToken()), VMessage.GetRoomListInfo.class).getMessage();
        assertEquals(1, list.getRoomListCount());
        assertEquals(roomId, list.getRoomList(0).getRoomId());
    }

    @Test
    public void aFileUploadedComesBackDownloadedByteForByte() throws Exception {
        File cache = AppHost.app().getCacheDir();
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        File sent = new File(cache, "sent.bin");
        Files.write(sent.toPath(), bytes);
        // no login yet: no file-server token, nothing goes up
        assertNull(RequestClient.uploadFile(null, sent.getPath(), null));

        Phones.login(server, "13917000003");
        String fileId = RequestClient.uploadFile(null, sent.getPath(), null);
        File received = new File(cache, "received.bin");
        assertTrue(RequestClient.downloadFile(fileId, received.getPath(), null));
        assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
    }

    @Test
    public void anUploadBodyWrittenAgainCarriesTheWholeFormAgain() throws Exception {
        // C8: okhttp writes a request body once more on a retry or a redirect
        File file = new File(AppHost.app().getCacheDir(), "again.bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        ProgressRequestBody body = new ProgressRequestBody(HttpHelper.createParams(
                new KeyValueEntry("token", "t"), new KeyValueEntry("file", file)), null);
        Buffer first = new Buffer();
        body.writeTo(first);
        Buffer second = new Buffer();
        body.writeTo(second);
        assertEquals(body.contentLength(), second.size());
        assertEquals(first.readByteString(), second.readByteString());
    }

    @Test
    public void aRequestGivesUpAfterTheTimeoutItIsGiven() throws Exception {
        // a server that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkModel model = new NetworkModel((ViewModelApplication) AppHost.app());
            Request request = new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/")
                    .post(RequestBody.create(null, "x")).build();
            long start = System.currentTimeMillis();
            try {
                model.post(request, String.class, 1, 1, 1);
                fail();
            } catch (SocketTimeoutException expected) {
                assertTrue(System.currentTimeMillis() - start < 5000);
            }
        }
    }

    private static List<String> names(long roomId) {
        List<String> names = new ArrayList<>();
        List<ChatMemberDto> members = ChatMemberDao.findAllMemberByID(roomId);
        for (ChatMemberDto member : members == null ? new ArrayList<ChatMemberDto>() : members) {
            names.add(member.getMemberName());
        }
        return names;
    }
}
