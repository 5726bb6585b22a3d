/*
 * Splits the incoming byte stream into messages. Each packet starts with the magic header and a
 * type byte: heartbeats become Heartbeat objects, and other types become a ResponseMessage from
 * PushRequestManager, which decodes its own body. Incomplete packets are rewound so the cumulative
 * decoder retries when more bytes arrive.
 */
package com.valvirio.vpush.net.codec;

import com.valvirio.vpush.app.Constants;
import com.valvirio.vpush.message.Heartbeat;
import com.valvirio.vpush.message.ResponseMessage;
import com.valvirio.vpush.models.PushRequestManager;
import com.valvirio.vdk.support.logging.Logger;

import java.nio.BufferUnderflowException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class PacketDecoder extends CumulativeProtocolDecoder {

    private PushRequestManager models;
    private Logger component;

    public PacketDecoder(PushRequestManager models, Logger component) {
        this.models = models;
        this.component = component;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
        // Marks the packet start, so a failed header check or a short body can rewind to it.
        in.mark();
        if (!checkHeader(in)) {
            // Drops one byte and returns true, so the next call tries the header one byte later.
            // Every true return here follows at least one consumed byte, which
            // CumulativeProtocolDecoder requires.
            in.get();
            component.warnValue("Not pkg head, discard one byte.");
            return true;
        }
        try {
            ResponseMessage message;
            byte type = in.get();
            if (type == Constants.MessageTypes.HEARTBEAT) {
                out.write(new Heartbeat());
                return true;
            }
            message = models.createResponse(type);
            message.doDecode(in);
            out.write(message);
            return true;
        } catch (BufferUnderflowException e) {
            component.errorValue(e, "doDecode data error. Data length is not enough.");
            // Rewinds to before the header and returns false, so MINA keeps the bytes and calls
            // again with more data. Example: if the header, type and half a body arrive, the body
            // read underflows and the whole packet stays buffered.
            in.reset();
            return false;
        }
    }

    private boolean checkHeader(IoBuffer in) {
        for (byte b : Constants.MAGIC_HEADER) {
            byte h = in.get();
            if (h != b) {
                in.reset();
                return false;
            }
        }
        return true;
    }
}
