/*
 * Owns one MINA connection to the push server and routes what arrives on it. connect builds the
 * connector once and opens a session. sendAndWait and sendAsync register a pending request to get
 * a client id before writing. The nested SessionHandler answers heartbeats, hands push messages
 * and notices to the ConnectionListener, and matches other replies to their pending request by
 * client id. The session, connector, listener and lastActiveTime are shared between calling
 * threads and the handler, which runs on the executor filter's threads.
 */
package com.valvirio.vpush.models;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vpush.PushMsgService;
import com.valvirio.vpush.app.ModelAccess;
import com.valvirio.vpush.app.ValvirioApp;
import com.valvirio.vpush.message.Heartbeat;
import com.valvirio.vpush.message.NoticeMessage;
import com.valvirio.vpush.message.PushMessage;
import com.valvirio.vpush.message.RequestMessage;
import com.valvirio.vpush.message.ResponseMessage;
import com.valvirio.vpush.net.ResponseHolder;
import com.valvirio.vpush.net.SslConfig;
import com.valvirio.vpush.net.codec.PacketCodecFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ConnectionViewModel extends ModelAccess {

    /**
     * Passed as the BOTH_IDLE time in seconds, so sessionIdle fires after 301 seconds with neither
     * reads nor writes; answering a heartbeat counts as activity.
     */
    private static final int IDLE_TIMEOUT_SECONDS = 301;

    private ConnectionListener listener;
    private IoSession session;
    private NioSocketConnector connector;

    private int heartbeatCount;
    private long lastActiveTime;    // 最近一次会话打开或收到心跳的时间.

    public ConnectionViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public static ConnectionViewModel getInstance(BaseRepository<?, ?> baseRepository) {
        return baseRepository.getNotReleaseModel(ConnectionViewModel.class);
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Returns true at once when a live session exists. Otherwise it creates the connector only if
     * none exists. A failed attempt disposes and drops the connector, so the next call builds a
     * fresh one. Returns false on any failure.
     */
    public boolean connect(String ip, int port) {
        if (null != connector && !connector.isDisposed() && isConnected()) {
            return true;
        }

        if (ValvirioApp.isDebug()) {
            getLog().debug("Begin Connection ", ip, ":", port);
        }

        try {
            if (null == connector) {
                connector = new NioSocketConnector();
                connector.setConnectTimeoutMillis(5000);
                connector.setHandler(new SessionHandler());
                connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDLE_TIMEOUT_SECONDS);
                connector.getSessionConfig().setTcpNoDelay(true);
                connector.getSessionConfig().setKeepAlive(false);
                connector.getSessionConfig().setTrafficClass(20);
                // The TLS filter is installed before codec and executor are appended with addLast.
                // The executor comes last, so handler callbacks run on the cached thread pool
                // rather than on MINA's I/O thread.
                SslConfig.installTlsFilter(getApplicationContext(), connector);

                PacketCodecFactory codecFactory = new PacketCodecFactory(getApplicationContext());
                connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codecFactory));
                connector.getFilterChain().addLast("exector", new ExecutorFilter(Executors.newCachedThreadPool()));
            }

            ConnectFuture connectFuture = connector.connect(new InetSocketAddress(ip, port));
            // Blocks the caller until the connect succeeds, fails or reaches the 5000 ms timeout.
            connectFuture.awaitUninterruptibly();

            // A failed connect is turned into an exception so the catch below disposes the
            // connector.
            if (!connectFuture.isConnected()) {
                throw new RuntimeException("Failed to connectServer to server.");
            }

            session = connectFuture.getSession();
            return true;

        } catch (Exception e) {
            getLog().error(e);
            connector.dispose();
            connector = null;
            session = null;

        } finally {
            // Runs on success and failure alike, but not on the early return above.
            System.gc();
        }
        return false;
    }

    public boolean isConnected() {
        return null != session && session.isConnected();
    }

    /**
     * Tries a plain TCP connect to ip:port, waiting at most 5000 ms like connect.
     */
    public boolean isReachable(String ip, int port) {
        // Uses a plain socket separate from the MINA connector, closed by try-with-resources. Any
        // IOException, a timeout included, counts as unreachable.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), 5000);
            return true;
        } catch (IOException e) {
            getLog().debug("Host unreachable ", ip, ":", port);
            return false;
        }
    }

    private void closeSession() {
        if (null != session && session.isConnected()) {
            session.closeNow();
        }
        session = null;
    }

    private void disposeConnector() {
        if (null != connector) {
            connector.dispose();
        }
        connector = null;
    }

    /**
     * Closes the session before disposing the connector. Afterwards isConnected is false and the
     * next connect builds a new connector.
     */
    public void disconnect() {
        closeSession();
        disposeConnector();
    }

    /**
     * Registers the request before writing, so a reply arriving right after the write already
     * finds its pending entry, then blocks on the holder for the request's timeout. ResponseRelay
     * stores the delivered response in the holder. The cast to RESP is unchecked, so the caller's
     * expected type must match what arrives for this opt code.
     */
    public <REQ extends RequestMessage, RESP extends ResponseMessage> RESP sendAndWait(REQ req) throws InterruptedException {
        ResponseHolder holder = new ResponseHolder();
        int clientId = getSettingsModel().sendRequest(req.getOptCode(), req.getTimeout(), ResponseRelay.create(holder));
        req.setClientId(clientId);

        writeRequest(req);

        holder.await(req.getTimeout());
        return (RESP) holder.getValue();
    }

    /**
     * Same registration as sendAndWait but returns at once. The reply goes to the listener's
     * onResponse if a listener is set when it arrives.
     */
    public <REQ extends RequestMessage> void sendAsync(REQ req) {
        int clientId = getSettingsModel().sendRequest(req.getOptCode(), req.getTimeout(), (resp -> {
            if (null != listener) {
                listener.onResponse(resp);
            }
        }));
        req.setClientId(clientId);

        writeRequest(req);
    }

    public <REQ extends RequestMessage> void writeRequest(REQ req) {
        if (ValvirioApp.isDebug()) {
            getLog().info("\n================ Request data ================\n", req.toString());
        }
        // Without a session the request fails at once. A response with code -4 is built for its
        // opt code and delivered to the pending task removed by its client id, instead of waiting
        // for a reply that cannot come.
        if (isConnected()) {
            session.write(req);

        } else {
            getLog().warn("Socket write data fail. No connection~!!!");
            ResponseMessage resp = getSettingsModel().createResponse(req.getOptCode(), -4);
            PushRequestManager.RequestTimeoutTask task = getSettingsModel().removeRequest(req.getClientId());
            if (null != resp && null != task) {
                task.deliverResponse(resp);

            } else {
                getLog().warn("Session write data fail. optCode = %d, clientId = %d", req.getOptCode(), req.getClientId());
            }
        }
    }

    protected class SessionHandler extends IoHandlerAdapter {

        @Override
        public void sessionCreated(IoSession session) {
            if (ValvirioApp.isDebug()) {
                SocketSessionConfig config = (SocketSessionConfig) session.getConfig();
                String msg = "\n******** RecBuffSize = " + config.getReceiveBufferSize() +
                        "\n******** ReadBuffSize = " + config.getReadBufferSize() +
                        "\n******** TcpNoDelay = " + config.isTcpNoDelay() +
                        "\n******** KeepAlive = " + config.isKeepAlive() +
                        "\n******** SoLinger = " + config.getSoLinger() +
                        "\n******** ReuseAddress = " + config.isReuseAddress() + "\n";
                getLog().info(msg);
            }
        }

        @Override
        public void sessionOpened(IoSession session) {
            // lastActiveTime is set here and on each heartbeat, and is read through
            // getLastActiveTime.
            lastActiveTime = System.currentTimeMillis();
            if (ValvirioApp.isDebug()) {
                getLog().info("Session opened. Connect session id = ", session.getId());
                PushMsgService.broadcastAction(getAppContext(), "mina_session_open");
            }
        }

        @Override
        public void sessionClosed(IoSession session) {
            if (ValvirioApp.isDebug()) {
                getLog().info("Session closed. session id = ", session.getId());
                PushMsgService.broadcastAction(getAppContext(), "mina_session_close");
            }
            if (null != listener) {
                listener.onSessionClosed(session);
            }
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) {
            if (ValvirioApp.isDebug()) {
                getLog().info("Session idle.");
                PushMsgService.broadcastAction(getAppContext(), "mina_session_idle");
            }
            if (null != listener) {
                listener.onSessionIdle(session);
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            getLog().error(cause, "sessionId = " + session.getId() + ", isConnected = " + session.isConnected());
            // Closing here makes MINA call sessionClosed, which reports the closure to the
            // listener.
            if (session.isConnected()) {
                session.closeNow();
            }
        }

        @Override
        public void messageReceived(IoSession session, Object message) {
            // Heartbeats are answered with a new Heartbeat and return early, so they never reach
            // the listener or the pending requests.
            if (message instanceof Heartbeat) {
                lastActiveTime = System.currentTimeMillis();
                session.write(new Heartbeat());
                if (ValvirioApp.isDebug()) {
                    PushMsgService.broadcastAction(getAppContext(), "mina_session_heartbeat");
                }
                getLog().warn(new Object[]{"Receive heartbeat and return heartbeat count : ", ++heartbeatCount});
                return;
            }

            if (ValvirioApp.isDebug()) {
                getLog().info("\n================ Response data ================\n", Objects.toString(message));
            }

            // With no listener every non-heartbeat message is dropped, replies to pending requests
            // included.
            if (null == listener) {
                getLog().warn("Message received listener is null.");
                return;
            }

            ResponseMessage resp = (ResponseMessage) message;
            // Opt code 2 is cast to PushMessage and 4 to NoticeMessage. Any other code is a reply
            // matched to its pending request by client id. A missing task means the entry was
            // already removed, for instance by writeRequest's failure path.
            if (resp.getOptCode() == 2) {
                PushMessage push = (PushMessage) resp;
                if (ValvirioApp.isDebug()) {
                    PushMsgService.broadcastAction(getAppContext(), "mina_push_message", push.getPushId());
                }
                listener.onPushMessage(session, push);

            } else if (resp.getOptCode() == 4) {
                NoticeMessage notice = (NoticeMessage) resp;
                listener.onPushNotice(session, notice);

            } else {
                PushRequestManager.RequestTimeoutTask task = getSettingsModel().removeRequest(resp.getClientId());
                if (null != task) {
                    task.deliverResponse(resp);

                } else {
                    getLog().warn(new Object[]{"Message received but request task is null. Maybe it already timeout. clientId = ", resp.getClientId()});
                }
            }
        }
    }

    /**
     * Implemented by PushMsgViewModel, which registers itself on service create and clears it on
     * destroy.
     */
    public interface ConnectionListener {

        void onSessionClosed(IoSession session);

        void onSessionIdle(IoSession session);

        void onResponse(ResponseMessage response);

        void onPushMessage(IoSession session, PushMessage push);

        void onPushNotice(IoSession session, NoticeMessage notice);
    }

}
