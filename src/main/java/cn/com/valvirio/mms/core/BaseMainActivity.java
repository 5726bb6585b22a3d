/*
 * Base for main screens built on PermissionsActivity. It mirrors BaseActivity's DialogManager
 * plumbing, lock-overlay handling, EventBus forwarding, cached intent extras and fixed font scale.
 * Here onCreate does no view injection and onStart logs nothing, and there are no startLoader,
 * restartLoader, getViewModel or onHook methods. Several helpers that are public in BaseActivity
 * are protected here. onCreate builds the DialogManager that all later helpers dereference, and
 * onDestroy unregisters and releases it.
 */
package cn.com.valvirio.mms.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.IntentUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;
import cn.com.valvirio.mms.utils.PermissionUtils;

import com.valvirio.upgradesdk.StartUpgrade;
import com.valvirio.vdk.base.activity.PermissionsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面父类
 * 在mainactivity的基类中集成了升级模块，以及一些弹出框
 *
 */

public abstract class BaseMainActivity extends PermissionsActivity<StartUpgrade> {
    protected BaseMainActivity activity;
    protected DialogManager coreApi;
    /**
     * Cached extras, filled lazily by loadBundle; clearBundle forces a fresh read.
     */
    private Bundle bundle;

    //是否已经设置了
    protected boolean setFinger;
    //加锁后的View
    protected View lockedView;
    //加锁的类型
    protected String lockedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // coreApi stays null until this line runs.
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
        if (isLocked()) {
            String type = ConfigDao.getValue("openType", "0");
            boolean fingerFlag = ConfigDao.getBoolean("fingerprint", false);
            boolean setFinger = isSetFinger();
            // The overlay survives only when openType is not "0" and equals lockedType, and both
            // the fingerprint setting and setFinger are false; for example openType "1" with
            // lockedType "2" removes it.
            if ("0".equals(type) || !type.equals(getLockedType())  || fingerFlag != setFinger || fingerFlag) {
                FrameLayout rootContainer = (FrameLayout) findViewById(android.R.id.content);
                rootContainer.removeView(lockedView);

                // Clearing lockedView makes isLocked false, so later onStart calls skip this
                // block.
                setLocked(null, "0");
            }
        }
    }

    /**
     * Keeps the overlay when openType is "0", drops it for any other value, and ignores the
     * fingerprint settings.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        coreApi.unregister(this);
        coreApi.release();
    }

    /**
     * Only the overlay view decides the locked state; lockedType is null before the first
     * setLocked.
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
       // Each posted Params reaches all three subscribed handlers, which forward it with the
       // SwitchCase code of their delivery thread: main, a background thread (or the posting one
       // if it is already in the background), or a separate async thread.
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
        // Dialogs are attached through this activity's support FragmentManager.
        return coreApi.buildDialog(tag, getSupportFragmentManager(), dialogClass, params);
    }

    public final <T extends BaseDialog> T buildDialog(Class<T> dialogClass, Object...params){
        return coreApi.buildDialog(getSupportFragmentManager(), dialogClass, params);
    }

    protected final void hideDialog(String tag){
       coreApi.hideDialog(tag);
    }

    protected void showLoading() {
        coreApi.showLoading(getSupportFragmentManager());
    }

    protected void hideLoading() {
       coreApi.hideLoading();
    }

    /**
     * 跳转页面的入参
     */
    protected Bundle loadBundle() {
        // A null intent keeps the earlier cache; null extras make the getters return null.
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        return bundle;
    }

    protected void clearBundle(){
        bundle = null;
    }

    protected <T> T getSerializable(String key, Intent intent){
        return IntentUtils.getExtraSerializable(key, intent);
    }

    protected <T> T getSerializable(String key) {
        if (bundle == null) {
            loadBundle();
        }
        // Unchecked cast: a value of another type fails as a ClassCastException at the caller's
        // assignment.
        return bundle == null ? null : (T) bundle.getSerializable(key);

    }

    protected <T> T getParam(String key) {
        if (bundle == null) {
            loadBundle();
        }
        return bundle == null ? null : (T) bundle.get(key);
    }

    protected <T> T getParam(String key, T defaultValue) {
        Object o = getParam(key);
        // A missing key, a null value or no extras at all each return defaultValue.
        return o == null ? defaultValue : (T) o;
    }

    protected void toActivity(Class<?> clazz, int... finishCode){
        coreApi.toActivity(this, clazz, null, finishCode);
    }
    protected void toActivity(Class<?> clazz, Bundle bundle, int... finishCode){
        coreApi.toActivity(this, clazz, bundle, finishCode);
    }

    protected void destroyLoaderId(int id){
        getSupportLoaderManager().destroyLoader(id);
    }

    protected void toActivityForResult(Class<?> toClass, int requestCode, int... flags) {
       coreApi.toActivityForResult(this, toClass, null, requestCode, flags);
    }

    protected void toActivityForResult(Class<?> toClass, Bundle bundle, int requestCode, int... flags) {
        coreApi.toActivityForResult(this, toClass, bundle, requestCode, flags);
    }

    protected void requestPermission(PermissionCallback call, String... permissions){
        PermissionUtils.request(this, call, permissions);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The font scale is reset through getResources before the superclass sees the new
        // configuration.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: a fontScale of 1.15 triggers a reset to the default 1.0; at 1.0 the resources
        // are returned unchanged.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


}
