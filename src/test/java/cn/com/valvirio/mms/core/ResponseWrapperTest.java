package cn.com.valvirio.mms.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.valvirio.mms.entity.VMessage;

import org.junit.Test;

public class ResponseWrapperTest {

    @Test
    public void successComesFromTheMessageResult() {
        VMessage.Room room = VMessage.Room.newBuilder().setRoomId(7).setResult(VMessage.Result.SUCCESS).build();
        ResponseWrapper<VMessage.Room> response = new ResponseWrapper<>(0, room);
        assertTrue(response.isSuccess());
        assertEquals(VMessage.Result.SUCCESS, response.parseResult());
        assertEquals("SUCCESS", response.getResultCode());
        assertEquals(7, response.getMessage().getRoomId());
        assertArrayEquals(room.toByteArray(), response.getData());
    }

    @Test
    public void errorResultGivesItsName() {
        VMessage.Room room = VMessage.Room.newBuilder().setResult(VMessage.Result.ROOM_NOT_EXIST).build();
        ResponseWrapper<VMessage.Room> response = new ResponseWrapper<>(0, room);
        assertFalse(response.isSuccess());
        assertEquals("ROOM_NOT_EXIST", response.getResultCode());
    }

    @Test
    public void noMessageGivesTheRequestCode() {
        ResponseWrapper<VMessage.Room> response = new ResponseWrapper<>(-1, null);
        assertFalse(response.isSuccess());
        assertNull(response.parseResult());
        assertEquals("-1", response.getResultCode());
        assertNull(response.getData());
        response.putExtra("push_msg_id", "m1");
        assertEquals("m1", response.getExtraString("push_msg_id"));
    }
}
