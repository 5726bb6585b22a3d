/*
 * Base for the app's screens: onCreate injects views with xUtils and ButterKnife and creates the
 * DialogManager that every dialog, loading, navigation and EventBus call below goes through. A
 * lock overlay is tracked as lockedView plus lockedType, and onStart and onRemoveLock compare it
 * with the stored openType and fingerprint settings, detaching it from the content frame when it
 * no longer applies. Intent extras are read lazily into a cached Bundle by the param getters.
 * getResources pins the font scale to the default, so layouts ignore the system text-size setting.
 */
package cn.com.valvirio.mms.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.IntentUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;
import cn.com.valvirio.mms.utils.PermissionUtils;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity activity;//上下文
    /**
     * Created in onCreate; every helper below dereferences it, so none of them may run before
     * super.onCreate.
     */
    protected DialogManager coreApi;
    /**
     * Cache of the launching intent's extras, filled on first read by loadBundle and reset by
     * clearBundle.
     */
    private Bundle intentBundle;

    //是否已经设置了
    protected boolean setFinger;
    //加锁后的View
    protected View lockedView;
    //加锁的类型
    protected String lockedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xUtils injection runs first, so a layout declared through its annotation is in place
        // before ButterKnife looks up the views to bind.
        x.view().inject(this);
        ButterKnife.bind(this);
        coreApi = new CoreApiImpl();
    }

    protected void registerHandler(){
        coreApi.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BadgeUtils.refreshBadgeIfEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Worked case: openType "2", lockedType "2", a false fingerprint setting and a false
        // setFinger keep the overlay; openType "0", a different type, a fingerprint mismatch or a
        // true fingerprint setting each remove it.
        if (isLocked()) {
            String type = ConfigDao.getValue("openType", "0");
            boolean fingerFlag = ConfigDao.getBoolean("fingerprint", false);
            boolean setFinger = isSetFinger();
            LogUtil.i("+====== openType = "+type+"\ngetLockedType() = "+getLockedType());
            if ("0".equals(type) || !type.equals(getLockedType())  || fingerFlag != setFinger || fingerFlag) {
                FrameLayout rootContainer = (FrameLayout) findViewById(android.R.id.content);
                // Detaching the view and then clearing lockedView through setLocked makes isLocked
                // false, so the next onStart skips this check until a new overlay is set.
                rootContainer.removeView(lockedView);

                setLocked(null, "0");
            }
        }
    }

    /**
     * Unlike onStart, this keeps the overlay when openType is "0", removes it for any other stored
     * type, and does not look at the fingerprint settings.
     */
    public void onRemoveLock() {
        if (isLocked()) {
            String type = ConfigDao.getValue("openType", "0");
            if ("0".equals(type)) {
                return;
            }
            FrameLayout rootContainer = (FrameLayout) findViewById(android.R.id.content);
            rootContainer.removeView(lockedView);

            setLocked(null, "0");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        coreApi.unregister(this);
        coreApi.release();
    }

    /**
     * Only the overlay view decides the locked state; lockedType is null until the first setLocked
     * and "0" after an unlock.
     */
    public boolean isLocked() {
        return lockedView != null;
    }


    public String getLockedType() {
        return lockedType;
    }

    public void setLocked(View view, String lockedType) {
        this.lockedView = view;
        this.lockedType = lockedType;
    }

    public boolean isSetFinger() {
        return setFinger;
    }

    public void setSetFinger(boolean setFinger) {
        this.setFinger = setFinger;
    }

    public void goBack(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 处理EventBus上来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainMsg(Params message) {
        // EventBus calls every subscribed method whose parameter type matches, so one posted
        // Params runs all three handlers here. Each passes the SwitchCase code of its own delivery
        // thread: the main thread, a background thread (the posting thread if that is already off
        // the main thread), or a separate async thread.
        coreApi.handleMessage(this, SwitchCase.MAIN, message);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleBackgroundMsg(Params message) {
        coreApi.handleMessage(this, SwitchCase.BACKGROUND, message);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleAsyncMsg(Params message) {
        coreApi.handleMessage(this, SwitchCase.ASYNC, message);
    }

    /**
     * 构建自定义弹出框
     *
     * @param tag         标签
     * @param dialogClass dialog的class对象
     * @param params      构建dialog的参数
     */
    protected final <T extends BaseDialog> T buildDialog(String tag, Class<T> dialogClass, Object... params) {
       return coreApi.buildDialog(tag, getSupportFragmentManager(), dialogClass, params);
    }

    public final <T extends BaseDialog> T buildDialog(Class<T> dialogClass, Object...params){
        return coreApi.buildDialog(getSupportFragmentManager(), dialogClass, params);
    }

    protected final void hideDialog(String tag){
        coreApi.hideDialog(tag);
    }

    public void showLoading() {
       coreApi.showLoading(getSupportFragmentManager());
    }

    public void hideLoading() {
        coreApi.hideLoading();
    }

    /**
     * 跳转页面的入参
     */
    protected Bundle loadBundle() {
        // A null intent leaves any earlier cached bundle in place; null extras make every getter
        // below return null.
        Intent intent = getIntent();
        if (intent != null) {
            intentBundle = intent.getExtras();
        }
        return intentBundle;
    }

    protected void clearBundle(){
        intentBundle = null;
    }

    protected <T> T getSerializable(String key, Intent intent){
        return IntentUtils.getExtraSerializable(key, intent);
    }

    protected <T> T getSerializable(String key) {
        if (intentBundle == null) {
            loadBundle();
        }
        // The cast is unchecked: a stored value of another type surfaces as a ClassCastException
        // where the caller assigns the result.
        return intentBundle == null ? null : (T) intentBundle.getSerializable(key);

    }

    protected <T> T getParam(String key) {
        if (intentBundle == null) {
            loadBundle();
        }
        return intentBundle == null ? null : (T) intentBundle.get(key);
    }

    protected <T> T getParam(String key, T defaultValue) {
        Object o = getParam(key);
        // The default is returned when the key is absent, when the stored value is null, and when
        // there are no extras at all.
        return o == null ? defaultValue : (T) o;
    }

    public void toActivity(Class<?> clazz, int... finishCode){
        coreApi.toActivity(this, clazz, null, finishCode);
    }
    public void toActivity(Class<?> clazz, Bundle bundle, int... finishCode){
        coreApi.toActivity(this, clazz, bundle, finishCode);
    }

    /**
     * initLoader reuses an existing loader with this id. restartLoader discards it and starts a
     * new one.
     */
    public <D> Loader<D> startLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callback) {
        return getSupportLoaderManager().initLoader(id, args, callback);
    }

    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callback) {
        return getSupportLoaderManager().restartLoader(id, args, callback);
    }

    protected void destroyLoaderId(int loaderId){
        getSupportLoaderManager().destroyLoader(loaderId);
    }

    protected void toActivityForResult(Class<?> toClass, int requestCode, int... flags) {
        coreApi.toActivityForResult(this, toClass, null, requestCode, flags);
    }

    public void toActivityForResult(Class<?> toClass, Bundle bundle, int requestCode, int... flags) {
       coreApi.toActivityForResult(this, toClass, bundle, requestCode, flags);
    }

    public void requestPermission(PermissionCallback call, String... permissions){
        PermissionUtils.request(this, call, permissions);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are reset before the superclass handles the new configuration, so a changed
        // system font scale does not reach the views.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: a system font scale of 1.3 fails this check, the defaults from setToDefaults
        // bring it back to 1.0, and later calls skip the update.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public <T extends BaseModel> T getViewModel(Class<T> clazz) {
        // Throws ClassCastException unless the Application is a ViewModelApplication; the model
        // lookup is delegated to its repository.
        return (T) ((ViewModelApplication) getApplication()).getRepository().getModel(clazz);
    }

    public void onHook(){}
}
