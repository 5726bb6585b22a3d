/*
 * Tracks requests awaiting a reply. sendRequest gives each request a new client id and a
 * RequestTimeoutTask, which is stored in a map and scheduled on one Timer. Whichever comes first
 * takes the task out: a caller of removeRequest with that id, or the timer firing. Removal cancels
 * the timer, and firing delivers a response with code -2. createResponse builds reply objects by
 * op code through reflection, and the lock guards the map because the timer thread and callers
 * both touch it.
 */
package com.valvirio.vpush.models;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vpush.message.NoticeMessage;
import com.valvirio.vpush.message.PushMessage;
import com.valvirio.vpush.message.ResponseMessage;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 指令请求管理
 */
public class PushRequestManager extends BaseModel {

    private final AtomicInteger clientIdCounter;
    /**
     * Pending tasks keyed by client id; SparseArray is not thread-safe, so reads and writes go
     * through lock.
     */
    private final SparseArray<RequestTimeoutTask> requests;
    /**
     * Maps op codes to reply classes; codes without an entry use ResponseMessage.
     */
    private final SparseArray<Class<? extends ResponseMessage>> responseTypes;

    private final Lock lock;
    private final Timer timer;

    public static PushRequestManager getInstance(BaseRepository<?, ?> repository) {
        return repository.getNotReleaseModel(PushRequestManager.class);
    }

    public PushRequestManager(@NonNull ViewModelApplication application) {
        super(application);

        lock = new ReentrantLock();

        // One Timer thread runs every timeout in turn, so a slow callback delays the timeouts
        // after it.
        timer = new Timer();
        requests = new SparseArray<>();
        clientIdCounter = new AtomicInteger();
        responseTypes = new SparseArray<>(1);
        registerResponseTypes();

    }

    private void registerResponseTypes() {
        responseTypes.put(2, PushMessage.class);
        responseTypes.put(4, NoticeMessage.class);
    }

    public ResponseMessage createResponse(byte optCode, int errCode) {
        ResponseMessage msg = null;
        try {
            Class<? extends ResponseMessage> responseType = responseTypes.get(optCode);
            if (responseType == null) {
                responseType = ResponseMessage.class;
            }
            // Each reply class needs a public constructor taking a byte; if it is missing or
            // throws, a warning is logged and null is returned.
            msg = responseType.getConstructor(byte.class).newInstance(optCode);
            msg.setCode(errCode);
        } catch (Exception e) {
            getLog().warn(e);
        }
        return msg;
    }

    public ResponseMessage createResponse(byte optCode) {
        return createResponse(optCode, 0);
    }

    private int nextClientId() {
        final int value = clientIdCounter.incrementAndGet();
        // When the counter reaches 0x7fffffff that value is still returned and the counter is
        // reset, so the next id is 1 and ids stay positive.
        if (value >= 0x7fffffff) {
            clientIdCounter.set(0);
        }
        return value;
    }

    private void putRequest(int clientId, RequestTimeoutTask requestTimeoutTask) {
        lock.lock();
        try {
            requests.put(clientId, requestTimeoutTask);
        } finally {
            lock.unlock();
        }
    }

    public int getClientIdCounter() {
        return clientIdCounter.get();
    }

    public RequestTimeoutTask removeRequest(int clientId) {
        RequestTimeoutTask requestTimeoutTask;

        lock.lock();
        try {
            // The task is removed and cancelled under the lock, so the timer will not deliver a
            // timeout for this id afterwards; cancelling from inside the task's own run is
            // harmless.
            requestTimeoutTask = requests.get(clientId);
            requests.remove(clientId);

            if (requestTimeoutTask != null) {
                requestTimeoutTask.cancel();
            }
        } finally {
            lock.unlock();
        }

        return requestTimeoutTask;
    }

    public int sendRequest(byte optCode, ResponseCallback callback) {
        return sendRequest(optCode, 15 * 1000, callback);
    }

    public int sendRequest(byte optCode, int delay, ResponseCallback callback) {
        final int clientId = nextClientId();
        final RequestTimeoutTask timeoutTask = new RequestTimeoutTask(clientId, optCode, callback);
        // The task is registered before scheduling so that a timeout firing after a very small
        // delay still finds it.
        putRequest(clientId, timeoutTask);

        //发起一个延时任务, 如果在指定时间内收到服务端的应答则清除任务
        timer.schedule(timeoutTask, delay);
        return clientId;
    }

    public interface ResponseCallback {
        void onResponse(ResponseMessage response);
    }

    /**
     * Serves as both the pending-request record and its timeout; deliverResponse passes a reply to
     * the stored callback, or only logs when the callback is null.
     */
    public class RequestTimeoutTask extends TimerTask {
        private int clientId;
        private byte optCode;
        private ResponseCallback callback;

        public RequestTimeoutTask(int clientId, byte optCode, ResponseCallback callback) {
            this.clientId = clientId;
            this.optCode = optCode;
            this.callback = callback;
        }

        public void deliverResponse(ResponseMessage msg) {
            if (callback != null) {
                callback.onResponse(msg);
            } else {
                getLog().info("On message received. but request callback is null.");
            }
        }

        @Override
        public void run() {
            // removeRequest returns null when the request was already removed, so the timeout
            // stays silent once a reply has taken it.
            RequestTimeoutTask requestTimeoutTask = removeRequest(clientId);
            if (requestTimeoutTask != null) {
                getLog().info("Request timeout. optCode = ", optCode, ", clientId = ", clientId);
                // A timeout is reported as an ordinary response carrying the original op code and
                // code -2.
                final ResponseMessage responseMessage = createResponse(optCode, -2);
                if (responseMessage != null) {
                    requestTimeoutTask.deliverResponse(responseMessage);
                } else {
                    getLog().info("Response object is null.");
                }
            } else {
                getLog().info("Request timeout but not found request info. optCode = %d, clientId = %d", optCode, clientId);
            }
        }
    }

}
