package standin.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

/**
 * Stands in for the push server the vpush client holds a TLS socket to. Frames are the magic
 * bytes "VGP", a type byte and a big-endian body; strings are a length byte and UTF-8 bytes.
 * <ul>
 * <li>client: 0 heartbeat echo; 1 register (clientId, 1, netType, 0, spaceId, deviceId, phone,
 * valvirio token, appCode); 3 receipt (0x7fffffff, pushId)</li>
 * <li>server: 0 heartbeat (when the socket is idle); 1 register reply (clientId, code: 0, or 1
 * when the token was not handed out for the phone or the app code is not 1100; phone 0, sent
 * after logout, is accepted and registers nothing); 2 push (0,
 * pushId, spaceId, deviceId, mobile, appCode, modCode, funCode, extData, pushOs 0)</li>
 * </ul>
 * A push stays pending until some device of its mobile sends the receipt, and goes out again
 * to each device that registers for that mobile meanwhile.
 */
final class PushServer {
    static final int APP_CODE = 1100;
    private static final byte[] MAGIC = {86, 71, 80};
    private static final int HEARTBEAT_SECONDS = 120;
    private static final String REGISTRATION = "registration";

    private final Accounts accounts;
    private final Object lock;
    private final AtomicLong pushIds = new AtomicLong(System.currentTimeMillis());
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Push> pending = new ArrayList<>();
    private NioSocketAcceptor acceptor;
    private int port;

    private static final class Registration {
        final IoSession session;
        final long mobile;
        final String deviceId;
        final byte spaceId;
        final int appCode;

        Registration(IoSession session, long mobile, String deviceId, byte spaceId, int appCode) {
            this.session = session;
            this.mobile = mobile;
            this.deviceId = deviceId;
            this.spaceId = spaceId;
            this.appCode = appCode;
        }
    }

    private static final class Push {
        final long pushId;
        final long mobile;
        final int modCode;
        final int funCode;
        final String extData;

        Push(long pushId, long mobile, int modCode, int funCode, String extData) {
            this.pushId = pushId;
            this.mobile = mobile;
            this.modCode = modCode;
            this.funCode = funCode;
            this.extData = extData;
        }
    }

    PushServer(Accounts accounts, Object lock) {
        this.accounts = accounts;
        this.lock = lock;
    }

    /**
     * Listens on a free port below 32768 (the client keeps the port in a short).
     */
    int start(SSLContext context) throws IOException {
        acceptor = new NioSocketAcceptor();
        SslFilter tls = new SslFilter(context);
        tls.setUseClientMode(false);
        acceptor.getFilterChain().addLast("TLS", tls);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new FrameEncoder(), new FrameDecoder()));
        acceptor.setHandler(new Handler());
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, HEARTBEAT_SECONDS);
        acceptor.setReuseAddress(true);
        Random random = new Random();
        IOException failure = null;
        for (int attempt = 0; attempt < 50; attempt++) {
            int candidate = 20000 + random.nextInt(12000);
            try {
                acceptor.bind(new InetSocketAddress("127.0.0.1", candidate));
                port = candidate;
                return port;
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(true);
            acceptor = null;
        }
    }

    int port() {
        return port;
    }

    /**
     * Queues a push for the mobile and sends it to each device registered for it.
     *
     * @return whether some device of the mobile is connected
     */
    boolean send(long mobile, int modCode, int funCode, String extData) {
        Push push = new Push(pushIds.incrementAndGet(), mobile, modCode, funCode, extData);
        pending.add(push);
        boolean online = false;
        for (Registration registration : registrations) {
            if (registration.mobile == mobile) {
                write(registration, push);
                online = true;
            }
        }
        return online;
    }

    /**
     * Sends a push to the devices of the mobile other than the given one, and drops their
     * registration: the account went on to that device.
     */
    void sendAndDropOthers(long mobile, String keptDeviceId, int modCode, int funCode, String extData) {
        List<Registration> others = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.mobile == mobile && keptDeviceId != null && !keptDeviceId.isEmpty()
                    && !keptDeviceId.equals(registration.deviceId)) {
                others.add(registration);
            }
        }
        for (Registration registration : others) {
            write(registration, new Push(pushIds.incrementAndGet(), mobile, modCode, funCode, extData));
            registration.session.removeAttribute(REGISTRATION);
            registrations.remove(registration);
        }
    }

    boolean isOnline(long mobile) {
        for (Registration registration : registrations) {
            if (registration.mobile == mobile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the sockets of the devices registered for the mobile, as a network or server fault
     * does; the devices are offline until they register again.
     */
    void drop(long mobile) {
        List<Registration> dropped = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.mobile == mobile) {
                dropped.add(registration);
            }
        }
        for (Registration registration : dropped) {
            registrations.remove(registration);
            registration.session.removeAttribute(REGISTRATION);
            registration.session.closeNow();
        }
    }

    private void write(Registration registration, Push push) {
        IoBuffer buffer = frame(2);
        buffer.putInt(0);
        buffer.putLong(push.pushId);
        buffer.put(registration.spaceId);
        putString(buffer, registration.deviceId);
        buffer.putLong(push.mobile);
        buffer.putInt(registration.appCode);
        buffer.putInt(push.modCode);
        buffer.putInt(push.funCode);
        putString(buffer, push.extData);
        buffer.put((byte) 0);
        flush(registration.session, buffer);
    }

    private void onRegister(IoSession session, int clientId, String deviceId, byte spaceId, long phone,
                            String token, int appCode) {
        int code = phone == 0 || accounts.grants(token, phone) && appCode == APP_CODE ? 0 : 1;
        IoBuffer buffer = frame(1);
        buffer.putInt(clientId);
        buffer.putInt(code);
        flush(session, buffer);
        Registration old = (Registration) session.getAttribute(REGISTRATION);
        if (old != null) {
            registrations.remove(old);
            session.removeAttribute(REGISTRATION);
        }
        if (code != 0 || phone == 0) {
            return;
        }
        Registration registration = new Registration(session, phone, deviceId, spaceId, appCode);
        registrations.add(registration);
        session.setAttribute(REGISTRATION, registration);
        for (Push push : pending) {
            if (push.mobile == phone) {
                write(registration, push);
            }
        }
    }

    private void onReceipt(long pushId) {
        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i).pushId == pushId) {
                pending.remove(i);
                return;
            }
        }
    }

    private static IoBuffer frame(int type) {
        IoBuffer buffer = IoBuffer.allocate(64).setAutoExpand(true);
        buffer.put(MAGIC);
        buffer.put((byte) type);
        return buffer;
    }

    private static void putString(IoBuffer buffer, String text) {
        byte[] data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(255, data.length);
        buffer.put((byte) length);
        buffer.put(data, 0, length);
    }

    private static void flush(IoSession session, IoBuffer buffer) {
        buffer.flip();
        session.write(buffer);
    }

    private static String getString(IoBuffer in) {
        byte[] data = new byte[in.get() & 0xFF];
        in.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Frames written by the handler are ready buffers.
     */
    private static final class FrameEncoder extends ProtocolEncoderAdapter {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            out.write(message);
        }
    }

    private final class FrameDecoder extends CumulativeProtocolDecoder {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
            if (in.remaining() < 4) {
                return false;
            }
            int start = in.position();
            for (byte b : MAGIC) {
                if (in.get() != b) {
                    in.position(start + 1);
                    return true;
                }
            }
            byte type = in.get();
            try {
                synchronized (lock) {
                    if (type == 1) {
                        int clientId = in.getInt();
                        in.get();
                        in.get();
                        in.get();
                        byte spaceId = in.get();
                        String deviceId = getString(in);
                        long phone = in.getLong();
                        String token = getString(in);
                        int appCode = in.getInt();
                        onRegister(session, clientId, deviceId, spaceId, phone, token, appCode);
                    } else if (type == 3) {
                        in.getInt();
                        onReceipt(in.getLong());
                    } else if (type != 0) {
                        session.closeNow();
                    }
                }
                return true;
            } catch (java.nio.BufferUnderflowException e) {
                in.position(start);
                return false;
            }
        }
    }

    private final class Handler extends IoHandlerAdapter {
        @Override
        public void sessionIdle(IoSession session, IdleStatus status) {
            IoBuffer buffer = frame(0);
            flush(session, buffer);
        }

        @Override
        public void sessionClosed(IoSession session) {
            synchronized (lock) {
                Registration registration = (Registration) session.getAttribute(REGISTRATION);
                if (registration != null) {
                    registrations.remove(registration);
                }
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            session.closeNow();
        }
    }
}
