/*
 * Runs application start-up initialization in three tracked steps: a background thread that sets
 * up the image loader and calls initAsync, the calling thread's initSync, and an external step
 * that callers report through markExternalReady. Each step sets its bit in stepFlags under the
 * instance lock and calls notifyListeners, which hands the shared initEntity to every registered
 * listener only once all three bits are set. Bugly is set up before either thread starts. A
 * failure in either init path is logged, turns initEntity's success flag false and, when an app id
 * exists, is posted to Bugly, yet the step still counts as done. Because initialize clears every
 * bit, including the external one, a markExternalReady made before initialize is lost.
 */
package com.valvirio.vdk.base.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.AppInitEntity;
import com.valvirio.vdk.support.callback.SuccessCallback;
import com.valvirio.vdk.image.ImageLoader;
import com.valvirio.vdk.resource.PackageUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 应用初始化Model
 */
public abstract class AppInitModel extends BaseModel {

    /**
     * 子线程中的初始化
     */
    private static final int STEP_ASYNC_INIT = 0;

    /**
     * 当前线程中的初始化
     */
    private static final int STEP_SYNC_INIT = 1;

    /**
     * 其他外部因素初始化
     */
    private static final int STEP_EXTERNAL = 2;

    /**
     * 初始化步骤数
     */
    private static final int STEP_COUNT = 3;

    /**
     * Bugly是否已经初始化
     */
    private boolean buglyInitialized;

    /**
     * 初始化步骤的标志
     */
    private BitSet stepFlags = new BitSet(STEP_COUNT);

    /**
     * 初始化完成监听
     */
    private volatile List<SuccessCallback<AppInitEntity>> listeners = new ArrayList<>();

    /**
     * 初始化之后的标记
     */
    private final AppInitEntity initEntity = new AppInitEntity(true);

    public AppInitModel(ViewModelApplication application) {
        super(application);
    }

    protected void startInit() {
        initialize();
    }

    /**
     * 初始化
     */
    public final void initialize() {
        // 重置初始化步骤的标记位
        stepFlags.clear();
        // 更新初始化状态
        initEntity.setInitSuccess(true);
        // Runs before both init paths, so the CrashReport posts in their catch blocks come after
        // Bugly setup; the buglyInitialized flag skips it on repeat initialize calls.
        initBugly();

        // runAsyncInit catches Exception, so STEP_ASYNC_INIT is set even after a failure; locking
        // on AppInitModel.this shares the monitor used by the synchronized methods.
        new Thread(() -> {
            runAsyncInit();
            synchronized (AppInitModel.this) {
                stepFlags.set(STEP_ASYNC_INIT);
                notifyListeners();
            }
        }).start();

       // Runs on the caller's thread at the same time as the background thread, and both receive
       // the result map from initEntity.getResultMap().
       runSyncInit();
       synchronized (this) {
           stepFlags.set(STEP_SYNC_INIT);
           notifyListeners();
       }
    }

    /**
     * 初始化Bugly
     */
    protected void initBugly() {
        // Skipped when the app name used as the Bugly app id is empty, or once Bugly has been set
        // up.
        if (!buglyInitialized && !TextUtils.isEmpty(getBuglyAppId())) {
            Beta.enableNotification = false;
            if (isUserStrategyEnabled()) {
                Context applicationContext = getApplicationContext();
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
                // Upload is enabled only in the main process, where the process name equals the
                // package name.
                strategy.setUploadProcess(Objects
                        .equals(PackageUtil.getProcessName(applicationContext),
                                applicationContext.getPackageName()));
                Bugly.init(applicationContext, getBuglyAppId(), isDebugMode(), strategy);
            } else {
                Bugly.init(getApplicationContext(), getBuglyAppId(), isDebugMode());
            }
            // Set only after Bugly.init returns, so an exception there leaves the flag false and a
            // later call retries.
            buglyInitialized = true;
        }
    }

    /**
     * Crash reporting without the Beta/upgrade setup; initialize does not call it, and it does
     * nothing when the app id is empty.
     */
    protected final void initCrashReport() {
        if (TextUtils.isEmpty(getBuglyAppId())) return;

        CrashReport.initCrashReport(getApplicationContext(), getBuglyAppId(), isDebugMode());
    }

    /**
     * 获取Bugly App Id
     *
     * @return Bugly App Id
     */
    @NonNull
    private String getBuglyAppId() {
        return getApplicationContext().getAppName();
    }

    /**
     * 通知相关的初始化监听者，当所有初始化完成之后才会通知
     */
    private synchronized void notifyListeners() {
        // Fires only with all three bits set; once complete, each later bit set, such as a second
        // markExternalReady, calls every listener again.
        if (isAllInitialized() &&
                listeners != null && listeners.size() > 0) {
            int size = listeners.size();
            SuccessCallback<AppInitEntity> listener;
            for (int i = 0; i < size; i++) {
                listener = listeners.get(i);
                if (null != listener) {
                    listener.onSuccess(initEntity);
                }
            }
        }
    }

    /**
     * 所有初始化步骤是否都已完成
     */
    public final synchronized boolean isAllInitialized() {
        // AND of all step bits: async and sync done but external not yet marked gives false.
        boolean result = true;
        for (int i = 0; i < STEP_COUNT; i++) {
            result &= stepFlags.get(i);
        }
        return result;
    }

    /**
     * 在子线程中运行初始化
     */
    private void runAsyncInit() {
        try {
            // 初始化图片加载器
            ImageLoader.init(getApplicationContext());
            initAsync(initEntity.getResultMap());
        } catch (Exception e) {
            getLog().error(e);

            // Marks the whole initialization as failed while the step itself still completes, so
            // listeners are told and can read the flag.
            initEntity.setInitSuccess(false);
            if (!TextUtils.isEmpty(getBuglyAppId())) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 在当前线程中运行初始化
     */
    private void runSyncInit() {
        try {
            initSync(initEntity.getResultMap());
        } catch (Exception e) {
            getLog().error(e);

            initEntity.setInitSuccess(false);
            if (!TextUtils.isEmpty(getBuglyAppId())) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * A listener added after completion is called at once on this thread; one added earlier is
     * called from whichever thread sets the last bit.
     */
    public synchronized void addInitListener(SuccessCallback<AppInitEntity> listener) {
        Objects.requireNonNull(listener, "Parameters can not be empty");
        listeners.add(listener);
        if (isAllInitialized()) {
            listener.onSuccess(initEntity);
        }
    }

    public synchronized void removeInitListener(SuccessCallback<AppInitEntity> listener) {
        Objects.requireNonNull(listener, "Parameters can not be empty");
        listeners.remove(listener);
    }

    /**
     * Makes isAllInitialized false until markExternalReady runs again; listeners are not notified
     * of the reset.
     */
    public synchronized void resetExternalReady() {
        stepFlags.clear(STEP_EXTERNAL);
    }

    /**
     * 标记外部依赖已准备完毕
     */
    public synchronized void markExternalReady() {
        // Can be called from any thread; listeners fire here only if the async and sync steps have
        // already finished.
        stepFlags.set(STEP_EXTERNAL);
        notifyListeners();
    }

    /**
     * 在子线程中执行的初始化
     *
     * @param resultMap 初始化结果
     */
    protected abstract void initAsync(Map<String, Object> resultMap);

    /**
     * 在调用初始化的线程中执行的初始化
     *
     * @param resultMap 初始化结果
     */
    protected abstract void initSync(Map<String, Object> resultMap);

    /**
     * 是否用户策略有关的 Bugly 初始化方式
     *
     * @return 默认为 false，默认的 Bugly 初始化
     */
    protected boolean isUserStrategyEnabled() {
        // Returning true switches initBugly to the UserStrategy path that limits uploads to the
        // main process.
        return false;
    }

    /**
     * 是否是 debug 模式
     *
     * @return 默认为 false，非 debug 模式
     */
    protected boolean isDebugMode() {
        return false;
    }
}
