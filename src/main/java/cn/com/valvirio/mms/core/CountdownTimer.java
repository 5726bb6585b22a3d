/*
 * Wraps Android's CountDownTimer with a fixed one-second tick. Each tick records the remaining
 * time and then calls onProgress; finishing calls the optional listener and then onComplete. kind,
 * tag, extra and a weak reference let callers identify a timer and attach data to it. The running
 * flag starts true and is only changed through setRunning.
 */
package cn.com.valvirio.mms.core;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

public abstract class CountdownTimer extends CountDownTimer {

    private long millisUntilFinished;
    private boolean running = true;
    private int kind;
    private Object tag;
    private Object extra;
    /**
     * Weak, so the timer does not keep the object alive; getRef gives null after clearRef or once
     * the object is collected.
     */
    private WeakReference<Object> ref;
    private OnFinishListener finishListener;

    public CountdownTimer(int kind, long millisInFuture) {
        // The tick interval is 1000 ms, so a 5000 ms timer reports roughly every second.
        super(millisInFuture, 1000);
        this.kind = kind;
    }

    public abstract void onProgress(long millisUntilFinished);

    public abstract void onComplete();

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getRef() {
        return ref == null ? null : ref.get();
    }

    public void setRef(Object object) {
        this.ref = new WeakReference<>(object);
    }

    public void clearRef() {
        this.ref = null;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public void setMillisUntilFinished(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onFinish() {
        // The listener runs before the subclass's onComplete.
        if (finishListener != null) {
            finishListener.onFinished();
        }
        onComplete();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stored first, so getMillisUntilFinished called from inside onProgress sees the current
        // value.
        this.millisUntilFinished = millisUntilFinished;
        onProgress(millisUntilFinished);
    }

    public interface OnFinishListener {
        void onFinished();
    }

}
