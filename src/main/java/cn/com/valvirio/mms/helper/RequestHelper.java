/*
 * Sends requests through the shared RequestClient in several styles: protobuf requests handed to a
 * ProtoMessageHandler, JSON requests whose result goes to an Action or out through EventSender
 * under a given event code, direct synchronous calls, and a blocking call that waits a bounded
 * time. The asynchronous styles run the request inside x.task().run, and cancel finds calls in the
 * HTTP client's dispatcher by request tag.
 */
package cn.com.valvirio.mms.helper;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Dispatcher;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class RequestHelper {

    public static void ignoreDelay(long ignored) {
        // NOOP
    }

    public static void requestAsync(final MmsAction action, final GeneratedMessage.Builder protoBuilder,
            final ProtoMessageHandler handler) {
        x.task().run(() -> {
            ResponseWrapper responseWrapper = requestSync(action, protoBuilder, handler.getMessageClass());
            handler.handleResponse(responseWrapper);
        });
    }

    @WorkerThread
    public static <T extends GeneratedMessage> ResponseWrapper requestSync(final MmsAction action, final GeneratedMessage.Builder protoBuilder, final Class<T> messageClass) {
        return RequestClient.getInstance().requestProto(action, protoBuilder, messageClass);
    }

    public static void requestCallback(final MmsAction action, @NonNull final Action callback, final KeyValuePair...kvs) {
        // onStart runs on the caller's thread before the request is scheduled; onResult later
        // receives whatever response request returns.
        callback.onStart();

        x.task().run(() -> {
            JsonResponse response = RequestClient.getInstance().request(action, kvs);
            callback.onResult(response);
        });
    }

    public static void requestAndSend(final MmsAction action, final int what, final KeyValuePair...kvs) {
        x.task().run(() -> {
            JsonResponse response = RequestClient.getInstance().request(action, kvs);
            EventSender.send(what, response);
        });
    }

    @WorkerThread
    @Deprecated
    public static JsonResponse requestSyncJson(final MmsAction action, final KeyValuePair...kvs) {
        return RequestClient.getInstance().request(action, kvs);
    }

    /**
     * Cancels the queued and running HTTP calls whose request is tagged with requestId.
     */
    public static void cancel(long requestId) {
        try {
            Dispatcher dispatcher = RequestClient.getInstance().getClient().dispatcher();
            // Queued and running calls are gathered into one new list, so a single pass cancels
            // both kinds.
            List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
            calls.addAll(dispatcher.runningCalls());
            for (Call call : calls) {
                // Matching uses Long.equals, so only a tag that is a Long with the same value is
                // cancelled; an Integer tag of equal value is not.
                if (Long.valueOf(requestId).equals(call.request().tag())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            LogUtil.e("Cancel request fail. id = " + requestId, e);
        }
    }

    public static JsonResponse requestBlocking(final MmsAction action, final KeyValuePair...kvs) {
        // The response starts with code 901 and keeps it if LatchCallback has not copied a result
        // in before the wait, bounded by the 1500 passed to awaitLatchWithTimeout, ends.
        JsonResponse jsonResponse = new JsonResponse(901);
        CountDownLatch latch = new CountDownLatch(1);

        Action callback = new LatchCallback(jsonResponse, latch);
        requestCallback(action, callback, kvs);
        MmsUtils.awaitLatchWithTimeout(latch, 1500);

        return jsonResponse;
    }
}
