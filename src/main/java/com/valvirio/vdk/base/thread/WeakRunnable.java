/*
 * Runnable that holds its target only weakly: run() calls runWithReference only while the target
 * is reachable and logs and swallows any AsyncCheckException, while execute() throws once the
 * target is collected.
 */
package com.valvirio.vdk.base.thread;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 包装弱引用的 Runnable，引用对象已被回收时不再执行
 *
 */
public abstract class WeakRunnable<T> implements AsyncCheckException.ThrowingTask, Runnable {

    private WeakReference<T> reference;

    public WeakRunnable(T reference) {
        this.reference = new WeakReference<>(reference);

    }

    private WeakReference<T> getReference() {
        return reference;
    }


    /**
     * The target can still be collected after this check, so runWithReference may see get() return
     * null.
     */
    @Override
    public final void run() {
        if (getReference().get() != null) {
            try {
                runWithReference(getReference());
            } catch (AsyncCheckException e) {
                Log.i("VDKBaseRunnable ", " AsyncCheckException");
            }
        }
    }

    public abstract void runWithReference(WeakReference<T> reference)
            throws AsyncCheckException;


    /**
     * Calling this inside runWithReference ends the run early through the catch in run().
     */
    @Override
    public void execute() throws AsyncCheckException {
        T instance = getReference().get();
        if (instance == null) {
            throw new AsyncCheckException("The weakReference instance is null");
        }
    }

}
