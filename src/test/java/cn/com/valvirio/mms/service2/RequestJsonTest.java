package cn.com.valvirio.mms.service2;

import cn.com.valvirio.mms.entity.VMessage;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The protobuf requests go to the server as the JSON text RequestClient.requestProtobuf prints and
 * come back through the same parse: a message must survive the trip unchanged.
 */
public class RequestJsonTest {

    @Test
    public void requestsPrintToJsonAndParseBackEqual() throws Exception {
        // E2: a group CREATE as ChatRoomService.createRoom builds it, with its attendees.
        VMessage.Room.Builder create = VMessage.Room.newBuilder().setOp(VMessage.Op.CREATE).setRoomName("")
                .setPid(13900000001L).setRoomType(VMessage.RoomType.CHAT).setAppToken("tok\"en\\1")
                .addAttendees(VMessage.Attendee.newBuilder().setPid(13900000002L).setName("王小明").setPhone("139 0000 0002"))
                .addAttendees(VMessage.Attendee.newBuilder().setPid(13900000003L).setName("Line\nbreak").setIsHost(false));
        assertRoundTrip(create, VMessage.Room.class);

        // E5: a voice message as ChatRoomService sends a media message to the room.
        VMessage.RoomChat.Builder voice = VMessage.RoomChat.newBuilder().setRoomId(42L).setPid(13900000001L)
                .setCmid("c-1").setSendType("0").setAppToken("tok")
                .addContents(VMessage.ChatContent.newBuilder().setMediatype(VMessage.MediaType.AUDIO)
                        .setMedialength(3200L).setFileid("f/1").setFilename("voice.amr").setFilesize(2048L));
        assertRoundTrip(voice, VMessage.RoomChat.class);
    }

    /**
     * As RequestClient.requestProtobuf: the built message printed to JSON, parsed into the
     * response class's builder found through its static newBuilder.
     */
    private static void assertRoundTrip(GeneratedMessage.Builder<?> builder, Class<? extends GeneratedMessage> type)
            throws Exception {
        Message sent = ((Message.Builder) builder).build();
        String json = JsonFormat.printToString(sent);
        Message.Builder parsed = (Message.Builder) type.getMethod("newBuilder").invoke(null);
        JsonFormat.merge(json, parsed);
        assertEquals(json, sent, parsed.build());
    }
}
