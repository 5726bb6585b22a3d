/*
 * One-shot hand-off of a single response between threads: a waiting thread blocks in await until
 * another thread calls setValue or the wait times out.
 */
package com.valvirio.vpush.net;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ResponseHolder {

    private CountDownLatch latch = new CountDownLatch(1);
    private Object value;

    /**
     * @param timeout 超时时间ms
     * @throws InterruptedException
     */
    public void await(long timeout) throws InterruptedException {
        // Waits 100 ms beyond the requested timeout, so await(5000) blocks for up to 5100 ms. A
        // timeout returns normally, so getValue may still return null.
        latch.await(timeout+100, TimeUnit.MILLISECONDS);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        // The latch starts at one, so after the first setValue every later await returns at once.
        latch.countDown();
    }
}
