/*
 * RxJava error consumer that passes each error to an optional handler and then reports it to
 * Bugly. Errors whose class is IgnoreRuntimeException or a subclass are not reported.
 */
package com.valvirio.vdk.support.third.rx;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvirio.vdk.base.exception.IgnoreRuntimeException;

import io.reactivex.functions.Consumer;

public class ErrorConsumer implements Consumer<Throwable> {
    private Consumer<? super Throwable> handler;
    public ErrorConsumer(Consumer<? super Throwable> handler) {
        this.handler = handler;
    }

    public void reportError(Throwable thr) throws Exception {
        // If the handler throws, the Bugly report is skipped and the exception propagates to the
        // caller.
        if (handler != null) handler.accept(thr);
        // isAssignableFrom also matches subclasses of IgnoreRuntimeException.
        if (!IgnoreRuntimeException.class.isAssignableFrom(thr.getClass())) {
            CrashReport.postCatchedException(thr);
        }
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        reportError(throwable);
    }
}
