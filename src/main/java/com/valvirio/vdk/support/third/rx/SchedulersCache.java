/*
 * Gives each key its own SchedulerHolder, so work for that key runs on a dedicated thread, and
 * pools released holders for reuse. getHolder looks up by the key's hash and otherwise takes a
 * pooled holder or creates one. recycle puts a holder back in the pool, up to five, or shuts it
 * down. onCleared shuts down every holder, whether in use or pooled. Keys are told apart only by
 * hashCode, so two keys with equal hashes share one holder.
 */
package com.valvirio.vdk.support.third.rx;

import android.support.annotation.NonNull;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;

import io.reactivex.Scheduler;

import java.util.Map;
import java.util.Objects;
import java.util.Stack;

public class SchedulersCache extends BaseModel {
    private static final Object LOCK = new Object();
    private static final int MAX_SIZE = 5;
    /**
     * Keyed by the key's hash code rather than the key itself; a null key maps to 0.
     */
    private volatile Map<Integer, SchedulerHolder> schedulers;
    private volatile Stack<SchedulerHolder> pool;

    public SchedulersCache(ViewModelApplication app) {
        super(app);
        schedulers = CollectionUtils.newMap();
        pool = new Stack<>();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        synchronized (LOCK) {
            CollectionUtils.forEach(schedulers, (i, s) -> {
                s.shutdown();
                return false;
            });
            schedulers.clear();
            for (SchedulerHolder holder : pool) {
                holder.shutdown();
            }
            pool.clear();
        }
    }

    public Scheduler getScheduler(Object key) {
        return getHolder(key).getScheduler();
    }

    @NonNull
    public SchedulerHolder getHolder(Object key) {
        int hash = hashOf(key);
        // The first lookup runs without the lock. The second check under LOCK makes two threads
        // racing on the same key end up with the same holder.
        SchedulerHolder ret = schedulers.get(hash);
        if (ret == null) {
            synchronized (LOCK) {
                ret = schedulers.get(hash);
                if (ret == null) {
                    //从池中获取
                    if (pool.empty()) {
                        ret = new SchedulerHolder();
                    } else {
                        ret = pool.pop();
                    }
                    schedulers.put(hash, ret);
                    // The thread is renamed to the key's fully qualified class name. A null key
                    // passes hashOf but throws NullPointerException here.
                    ret.setThreadName(key.getClass().getName());
                }
            }
        }
        return ret;
    }

    public void recycle(Object key) {
        int hash = hashOf(key);
        if (schedulers.get(hash) != null) {
            synchronized (LOCK) {
                SchedulerHolder schedulerHolder = schedulers.get(hash);
                if (schedulerHolder != null) {
                    schedulers.remove(hash);
                    // With five holders already pooled, a sixth recycled holder is shut down
                    // instead of pooled.
                    if (pool.size() < MAX_SIZE) {
                        // The name is reset and pending callbacks are dropped, so the key that
                        // reuses this holder next inherits neither.
                        schedulerHolder.resetThreadName();
                        schedulerHolder.removeCallbacks();
                        pool.push(schedulerHolder);
                    } else {
                        schedulerHolder.shutdown();
                        getLog().warn("SchedulersModel cache is full !!!");
                    }
                }
            }
        }
    }

    private int hashOf(Object key) {
        // Objects.hashCode returns 0 for null and the key's hashCode otherwise.
        return Objects.hashCode(key);
    }
}
