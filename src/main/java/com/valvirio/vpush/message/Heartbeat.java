package com.valvirio.vpush.message;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import com.valvirio.vpush.app.Constants;

/**
 * Write a heartbeat packet method.
 */

public class Heartbeat {

    /**
     * Write a heartbeat packet.
     * @param output protocol encoder output.
     */
    public void write(ProtocolEncoderOutput output) {
        IoBuffer buf = IoBuffer.allocate(4);
        // Same bytes as RequestMessage.encode with opt code 0: the header and opt byte, with no
        // client id.
        buf.put(Constants.MAGIC_HEADER);
        buf.put((byte) 0);
        // Flip so the write starts at position 0 and stops after the opt byte.
        buf.flip();
        output.write(buf);
        output.flush();
        buf.free();
    }
}
