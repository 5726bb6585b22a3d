/*
 * Runs app start-up work. The asynchronous step sets ImageLoader debug mode to match xUtils and,
 * when no login intent is available, pads its own run time up to minSplashMillis. The synchronous
 * step only logs, and initBugly does nothing.
 */
package cn.com.valvirio.mms.service2;

import android.os.SystemClock;

import cn.com.valvirio.mms.utils.MmsUtils;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.AppInitModel;
import com.valvirio.vdk.image.ImageLoader;

import java.util.Map;

import org.xutils.x;

/**
 * <b>创建描述：</b>应用程序初始化任务模型。 <br>
 */
public class StartupModel extends AppInitModel {

    /**
     * 未检测到登录状态时，系统初始化时长不足{@link #minSplashMillis 1500}毫秒的话，也会等待至此时长。
     */
    private static final int minSplashMillis = 1500;

    public StartupModel(ViewModelApplication application) {
        super(application);
    }

    @Override
    protected void startInit() {
        super.startInit();
    }

    @Override
    protected void initAsync(Map<String, Object> map) {
        /* 初始化异步任务。 */
        long start = SystemClock.elapsedRealtime();
        ImageLoader.setDebug(x.isDebug());

        // 如果已经登录，这里不需要等待。
        if (!MmsUtils.isLoginIntentAvailable(getApplicationContext())) {
            // Measured from before ImageLoader.setDebug, so that setup counts toward the minimum.
            // For example, 400 ms elapsed leads to a 1100 ms sleep, while 1600 ms leads to none.
            long consumes = SystemClock.elapsedRealtime() - start;
            getLog().debug((Object) "Initial loading takes ", consumes, " millis.");

            if (consumes < minSplashMillis) {
                // 模拟加载，直到大于最小启动时间。
                SystemClock.sleep(minSplashMillis - consumes);
            }
        }
    }

    @Override
    protected void initSync(Map<String, Object> map) {
        getLog().debug((Object) "AppInitModel", "initInMainThread()");
    }

    @Override
    protected void initBugly() {

    }
}
