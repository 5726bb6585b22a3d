/*
 * Lets a waiting caller receive a result delivered later: onResult copies the response into the
 * object the caller already holds, then counts the latch down to release that caller's wait.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import java.util.concurrent.CountDownLatch;

final class LatchCallback extends Action {
    final JsonResponse response;
    final CountDownLatch latch;

    LatchCallback(JsonResponse response, CountDownLatch latch) {
        this.response = response;
        this.latch = latch;
    }

    @Override
    public void onResult(JsonResponse response) {
        this.response.copyFrom(response);
        latch.countDown();
    }
}
