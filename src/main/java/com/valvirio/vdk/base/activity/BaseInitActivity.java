/*
 * Base for the startup screen. It applies the app theme before super.onCreate and insists on a
 * BaseAppInitViewModel. Instead of inflating a layout, it places the subclass's fragment into
 * android.R.id.content. Every resume first resets the init model's external-ready flag, then marks
 * it ready straight away or shows the permission hint with an ActivityPermissionCallback. Init
 * results from observeInit go to onChanged from the Observer interface on success, or to a failure
 * popup whose button finishes the activity. Back presses are always consumed.
 */
package com.valvirio.vdk.base.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.CallSuper;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.entity.AppInitEntity;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.model.AppInitModel;
import com.valvirio.vdk.base.viewmodel.BaseAppInitViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.widget.popup.HintPopup;
import com.valvirio.vdk.util.collection.CollectionUtils;

public abstract class BaseInitActivity<ViewModel extends BaseAppInitViewModel>
        extends PermissionsActivity<ViewModel>
        implements Observer<AppInitEntity> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate so that views created during base setup are
        // styled with the app theme.
        setTheme(getAppThemeId());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        // No layout id is given here; the visible content is the fragment added to
        // android.R.id.content in setupView.
        return 0;
    }

    @Override
    protected Class<? extends BaseAppInitViewModel> getViewModelClass() {
        Class<BaseAppInitViewModel> targetClass = BaseAppInitViewModel.class;
        Class<? extends SupportViewModel> cls =
                super.getViewModelClass();
        // initViewModel and getInitModel cast the ViewModel to BaseAppInitViewModel, so a class
        // outside that hierarchy is rejected here with a RuntimeException.
        if (targetClass.isAssignableFrom(cls)) {
            //noinspection unchecked
            return (Class<? extends BaseAppInitViewModel>) cls;
        } else {
            throw new RuntimeException("InitActivity ViewModel must be extends BaseAppInitViewModel!");
        }
    }

    @Override
    protected void initViewModel() {
        // The observer is registered only after super.initViewModel has run, so the cast applies
        // to the ViewModel produced by the base setup.
        super.initViewModel();
        ((BaseAppInitViewModel) getViewModel()).observeInit(this, this::onInitFinish);
    }

    @Override
    @CallSuper
    protected void setupView() {
        super.setupView();
        BaseFragment contentFragment = getContentFragment();
        if (contentFragment != null) {
            // android.R.id.content is the window's root content frame. A null fragment leaves the
            // screen empty.
            mFragmentHelper.replaceFragment(android.R.id.content, contentFragment);
        }
    }

    /**
     * 创建主页面.
     * @return     返回主页面 Fragment.
     */
    protected abstract BaseFragment getContentFragment();

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the ready flag is reset and the permission check
        // repeats whenever the screen comes back to the front.
        checkPermissions();
    }

    private void checkPermissions() {
        clearRequestPermissionsFinish();
        final String[] permissions = getPermissions();
        // With no permissions to request, the external step is marked ready at once. Otherwise the
        // hint flow is started with a callback bound to this activity.
        if (CollectionUtils.isEmpty(permissions)) {
            setRequestPermissionsFinish();
        } else {
            hintRequestPermissions(new ActivityPermissionCallback(this), permissions);
        }
    }

    /**
     * 获取在应用启动前需要请求的权限.
     * @return      等待申请的权限.
     */
    protected String[] getPermissions() {
        // The default requests no permissions; checkPermissions passes this value to
        // CollectionUtils.isEmpty.
        return null;
    }

    private AppInitModel getInitModel() {
        return ((BaseAppInitViewModel) getViewModel()).getInitModel();
    }

    /**
     * 标记本权限申请页面权限申请结果为未完成.
     */
    private void clearRequestPermissionsFinish() {
        getInitModel().resetExternalReady();
    }

    /**
     * 标记本权限申请页面权限申请结果为完成.
     */
    final void setRequestPermissionsFinish() {
        // This method is package-private and final, so only code in this package can mark the
        // external step ready and subclasses cannot change that.
        getInitModel().markExternalReady();
    }

    private void onInitFinish(AppInitEntity appInitEntity) {
        if (appInitEntity.isInitSuccess()) {
            onChanged(appInitEntity);
        } else {
            // The popup is created lazily under the key "InitFailedPop". Its confirm button
            // finishes the activity, which is the only way out because back presses are blocked.
            showPopWindow("InitFailedPop", () -> {
                HintPopup hintPopup = new HintPopup(this);
                hintPopup.setMessageText(R.string.init_exception);
                hintPopup.setButtonText(R.string.confirm);
                hintPopup.setBtnClickListener(integer -> this.finish());
                return hintPopup;
            });
        }
    }

    /**
     * 获取应用视图主题.
     * @return         返回项目主题 theme id.
     */
    protected abstract int getAppThemeId();

    /**
     * 初始化页面始终拦截返回操作.
     * @return         始终返回 true.
     */
    @Override
    public final boolean onBackPress() {
        // Always consuming back also bypasses PermissionsActivity's popup check, so the user
        // cannot leave while init or permission requests are running.
        return true;
    }
}
