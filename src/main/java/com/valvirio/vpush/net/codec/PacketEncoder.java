/*
 * Serialises outgoing messages for MINA. A RequestMessage encodes itself into a growable buffer
 * that is written and flushed, a Heartbeat writes itself, and any other object is rejected with a
 * RuntimeException.
 */
package com.valvirio.vpush.net.codec;

import com.valvirio.vpush.message.Heartbeat;
import com.valvirio.vpush.message.RequestMessage;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class PacketEncoder extends ProtocolEncoderAdapter {

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
            throws UnsupportedEncodingException {
        if (message instanceof RequestMessage) {
            RequestMessage record = (RequestMessage) message;

            // A request without a positive client id is refused before any bytes are written.
            if (record.getClientId() <= 0) {
                throw new RuntimeException("request clientId must > 0.");
            }

            // Starts at 8 bytes and grows as encode writes. flip then sets the limit to the
            // written length and the position to 0, so the whole packet is sent.
            IoBuffer buffer = IoBuffer.allocate(8).setAutoExpand(true);
            record.encode(buffer);
            buffer.flip();
            out.write(buffer);
            out.flush();
            buffer.free();
        } else if (message instanceof Heartbeat) {
            ((Heartbeat) message).write(out);
        } else {
            throw new RuntimeException("Request for this data type is not supported. cls = " + message.getClass().getName());
        }

    }

}
