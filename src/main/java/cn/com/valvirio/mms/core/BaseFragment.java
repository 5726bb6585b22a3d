package cn.com.valvirio.mms.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.valvirio.mms.utils.PermissionCallback;
import cn.com.valvirio.mms.utils.PermissionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Base fragment. The layout comes from the subclass's @ContentView and its views are injected
 * before initView. Like the base activities it owns a DialogManager; @SwitchCase handlers receive
 * messages once registerEvent has run.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected DialogManager coreApi = new CoreApiImpl();
    private String dialogTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView == null) {
            throw new RuntimeException("Fragment not found annotation ContentView.");
        }
        View view = inflater.inflate(contentView.value(), container, false);
        x.view().inject(this, view);
        initView(view, savedInstanceState);
        return view;
    }

    /**
     * Runs once the layout is inflated and its views are injected.
     */
    protected void initView(View view, Bundle savedInstanceState) {
    }

    /**
     * Opt-in, like BaseActivity.registerHandler: joins EventBus and loads the @SwitchCase handlers.
     */
    protected void registerEvent() {
        coreApi.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        coreApi.unregister(this);
        coreApi.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainMsg(Params message) {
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    /**
     * Runs each time the host shows this fragment again; reloads its data.
     */
    protected void onVisible() {
        refreshData();
    }

    protected void refreshData() {
    }

    protected void onBackAction() {
    }

    /**
     * The host forwards its key events here; true when the fragment consumed the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The result of an activity started by openActivityForResult.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    /**
     * The tag the next dialogs are built with.
     */
    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    public <T extends BaseDialog> T createDialog(Class<T> dialogClass) {
        if (dialogTag == null) {
            return coreApi.buildDialog(getFragmentManager(), dialogClass);
        }
        return coreApi.buildDialog(dialogTag, getFragmentManager(), dialogClass);
    }

    public void showLoading() {
        coreApi.showLoading(getFragmentManager());
    }

    public void hideLoading() {
        coreApi.hideLoading();
    }

    public void toActivity(Class<?> clazz, int... flags) {
        toActivity(clazz, null, flags);
    }

    public void toActivity(Class<?> clazz, Bundle bundle, int... flags) {
        startActivity(CoreApiImpl.buildIntent(getActivity(), clazz, bundle, flags));
    }

    public void openActivityForResult(Class<?> clazz, int requestCode) {
        openActivityForResult(clazz, null, requestCode);
    }

    public void openActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        startActivityForResult(CoreApiImpl.buildIntent(getActivity(), clazz, bundle), requestCode);
    }

    public <D> Loader<D> initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callback) {
        return getLoaderManager().initLoader(id, args, callback);
    }

    public void requestPermission(PermissionCallback callback, String... permissions) {
        PermissionUtils.request(getActivity(), callback, permissions);
    }
}
