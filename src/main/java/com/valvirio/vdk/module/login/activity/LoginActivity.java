/*
 * Runs the login screen. The view model picks the login type through observeLoginResults, which
 * calls showLoginFragment; the user types credentials into the hosted fragment, and the login
 * button is enabled only when that fragment reports agreement and the protocol checkbox is
 * checked. Pressing login either submits at once or first requests the caller's permissions
 * through LoginResultCallback. Login results arrive in onLoginResult and lead to finishing with
 * RESULT_OK, a follow-up activity, or a popup. Results of follow-up activities come back through
 * onActivityResult. Callers using the start and startFor variants are launched for result with
 * LOGIN_REQUEST_CODE.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valvirio.vdk.R;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.input.SoftInputUtils;
import com.valvirio.vdk.module.login.base.MarginBaseActivity;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.fragment.BaseLoginFragment;
import com.valvirio.vdk.module.login.fragment.PwdLoginFragment;
import com.valvirio.vdk.module.login.fragment.ValidCodeLoginFragment;
import com.valvirio.vdk.module.login.fragment.ValvirioIdLoginFragment;
import com.valvirio.vdk.module.login.pop.AlreadyLoginPop;
import com.valvirio.vdk.module.login.pop.LoginTypePop;
import com.valvirio.vdk.module.login.pop.UnableToLoginPop;
import com.valvirio.vdk.module.login.viewmodel.LoginViewModel;
import com.valvirio.vdk.support.widget.guard.KeyboardWatcher;

/**
 * Hosts one login fragment at a time, tagged with its login type as a string: 0 creates
 * ValidCodeLoginFragment, 1 PwdLoginFragment, and any other value ValvirioIdLoginFragment.
 */
public class LoginActivity extends MarginBaseActivity<LoginViewModel> {
    @BindView(R.id.valvirio_tag_id)
    TextView mTagTv;

    @BindView(R.id.agree_protocol_cb)
    CheckBox mAgreeProtocolCb;

    @BindView(R.id.login_btn)
    Button mLoginBtn;

    private LoginTypePop loginTypePop;

    /**
     * Request code used by every for-result start, so callers can match it in their own
     * onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 1526;

    private static final String LOGIN_TYPE_EXTRA = "LOGIN_TYPE_KEY";

    private static final String PHONE_EXTRA = "PHONE_KEY";

    private static final String FORBID_BACK_EXTRA = "FORBID_BACK_KEY";

    private static final String PERMISSIONS_EXTRA = "PERMISSIONS_KEY";

    /**
     * Set by the visible fragment through fragmentListener and cleared on each type switch;
     * updateLoginButton requires both this flag and the checkbox.
     */
    private boolean agreed = false;

    /**
     * Also used as the fragment tag, as a string. It starts at 0, so the first switch looks up tag
     * "0" as the previous fragment.
     */
    private int currentLoginType = 0;

    private KeyboardWatcher rootBinder;

    /**
     * Set from the result of request 1709 and read when a later login result has code 0.
     */
    private boolean needSetupInfo = false;

    private boolean forbidBack = false;

    private String[] permissions = null;

    /**
     * Given to each fragment when it is first created, so every login type reports agreement the
     * same way.
     */
    private BaseLoginFragment.ResultListener fragmentListener = isAgreed -> {
        agreed = isAgreed;
        updateLoginButton();
    };

    public static void start(BaseActivity activity) {
        startWithForbidBack(activity, false);
    }
    public static void startWithForbidBack(BaseActivity activity, boolean forbidBack) {
        startForResult(activity, forbidBack, null);
    }

    public static void startWithPermissions(BaseActivity activity, String[] permissions) {
        startForResult(activity, false, permissions);
    }

    /**
     * permissions may be null; initData reads it back, and CollectionUtils.isEmpty then decides
     * whether a permission request happens.
     */
    public static void startForResult(BaseActivity activity, boolean forbidBack, String[] permissions) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(FORBID_BACK_EXTRA, forbidBack);
        intent.putExtra(PERMISSIONS_EXTRA, permissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Started without a result code; when such an intent reaches an existing instance, onNewIntent
     * reads the type from it.
     */
    protected static void startWithLoginType(BaseActivity activity, int loginType) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LOGIN_TYPE_EXTRA, loginType);
        activity.startActivity(intent);
    }

    protected static void startWithPhone(BaseActivity activity, String phone) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Type 0 with a phone; onNewIntent casts the shown fragment to ValidCodeLoginFragment to
        // pass the phone on.
        intent.putExtra(LOGIN_TYPE_EXTRA, 0);
        intent.putExtra(PHONE_EXTRA, phone);
        activity.startActivity(intent);
    }

    protected static void startWithPwdLogin(BaseActivity activity, String phone) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LOGIN_TYPE_EXTRA, 1);
        intent.putExtra(PHONE_EXTRA, phone);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return LoginViewModel.class;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        getViewModel().observeLoginResults(this, this::showLoginFragment, this::onLoginResult);
    }

    @Override
    public void initData() {
        super.initData();
        getViewModel().requestSession();
        // When the extra is absent, the current field value, false, is kept as the default.
        forbidBack = getIntent().getBooleanExtra(FORBID_BACK_EXTRA, forbidBack);
        permissions = getIntent().getStringArrayExtra(PERMISSIONS_EXTRA);
    }

    private Fragment showLoginFragment(int loginType) {
        // Cleared because the new fragment has not reported agreement yet; the button itself
        // changes only when the listener next fires.
        agreed = false;
        Fragment loginFragment = switchFragment(R.id.login_content_fl, loginType);
        // Updated only after switchFragment, which still needs the old value to find the previous
        // fragment.
        currentLoginType = loginType;
        getViewModel().requestSessionWithType(loginType);
        return loginFragment;
    }

    private Fragment switchFragment(int containerId, int loginType) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Carry the phone typed in the previous login type over to the new one (type 2 has none)
        String preLoginPhone = null;
        // Example: switching from type 1 to type 0 looks up tag "1", detaches that fragment if it
        // is visible, and takes its first text as the phone.
        Fragment preLoginFragment = fm.findFragmentByTag(String.valueOf(currentLoginType));
        if (preLoginFragment != null && preLoginFragment.isVisible()) {
            ft.detach(preLoginFragment);
            if (currentLoginType != 2) {
                preLoginPhone = ((BaseLoginFragment) preLoginFragment).getFirstText();
            }
        }

        Fragment curLoginFragment = fm.findFragmentByTag(String.valueOf(loginType));
        // Each type's fragment is created once; later switches re-attach the detached instance, so
        // its state is kept.
        if (curLoginFragment == null) {
            BaseLoginFragment baseLoginFragment;
            switch (loginType) {
                case 0:
                    baseLoginFragment = new ValidCodeLoginFragment();
                    break;
                case 1:
                    baseLoginFragment = new PwdLoginFragment();
                    break;
                default:
                    baseLoginFragment = new ValvirioIdLoginFragment();
                    break;
            }
            curLoginFragment = baseLoginFragment;
            baseLoginFragment.setListener(fragmentListener);
            ft.add(containerId, curLoginFragment, String.valueOf(loginType));
        }

        ((BaseLoginFragment) curLoginFragment).setPhone(preLoginPhone);

        ft.attach(curLoginFragment);
        // commit() schedules the transaction, so in onNewIntent the later setPhone call overrides
        // the carried-over phone set here.
        ft.commit();

        return curLoginFragment;
    }

    private void updateLoginButton() {
        mLoginBtn.setEnabled(agreed && mAgreeProtocolCb.isChecked());
    }

    @Override
    protected void setupView() {
        super.setupView();
        // The keyboard watcher is attached to the root layout and detached in onDestroy.
        rootBinder = new LoginKeyboardListener(this, findViewById(R.id.login_root_ll));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginTypePop != null) {
            loginTypePop.release();
            loginTypePop = null;
        }
        if (rootBinder != null) {
            rootBinder.detach();
            rootBinder = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a type are ignored, as are a missing or negative type, which read as -1
        // or below.
        if (!intent.hasExtra(LOGIN_TYPE_EXTRA)) {
            return;
        }
        int loginType = intent.getIntExtra(LOGIN_TYPE_EXTRA, -1);
        if (loginType < 0) {
            return;
        }
        Fragment loginFragment = showLoginFragment(loginType);
        String phone;
        // Only types 0 and 1 take a phone from the intent; other types keep the phone carried over
        // by switchFragment.
        switch (loginType) {
            case 0:
                phone = intent.getStringExtra(PHONE_EXTRA);
                ((ValidCodeLoginFragment) loginFragment).setPhone(phone);
                break;
            case 1:
                phone = intent.getStringExtra(PHONE_EXTRA);
                ((PwdLoginFragment) loginFragment).setPhone(phone);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // RESULT_CANCELED is set even when the back press is then held by the open type popup or
        // by forbidBack.
        setResult(RESULT_CANCELED);
        return super.onBackPress() || (loginTypePop != null && loginTypePop.isShowing()) || forbidBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1009) {
            finishWithOk();
        } else if (requestCode == 1709) {
            // Submits the login result and mobile number returned by the child; needSetupInfo is
            // kept for when a later login result has code 0.
            getViewModel()
                    .submitMobile((AppLoginResult) data.getParcelableExtra("EXTRA_KEY"),
                            data.getStringExtra("MOBILE_KEY"));
            needSetupInfo = data.getBooleanExtra("NEED_SETUP_INFO_KEY", false);
        } else if (requestCode == 1327) {
            finishWithOk();
        }
    }

    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.agree_protocol_cb)
    public void onAgreeProtocolCbClicked() {
        updateLoginButton();
    }

    @OnClick(R.id.agree_protocol_tv)
    public void onAgreeProtocolTvClicked() {
        getViewModel().openTerms(LoginActivity.this);
    }

    @OnClick(R.id.change_login_type_tv)
    public void onChangeLoginTypeTvClicked() {
        // Created once on first use, then reused; it is released in onDestroy.
        if (loginTypePop == null) {
            loginTypePop = new LoginTypePop(this);
            loginTypePop.setOnItemSelectListener((options, option) -> {
                // The last item does not switch the login type
                if (options != loginTypePop.getItemCount() - 1) {
                    // The chosen option's index is used directly as the login type.
                    showLoginFragment(loginTypePop.indexOfOption(option));
                }
            });
        }
        // The current type is left out, so only the other types are offered.
        loginTypePop.showOptionsExcept(currentLoginType);
        loginTypePop.show(mAgreeProtocolCb);
    }

    @OnClick(R.id.login_btn)
    public void onLoginBtnClicked() {
        View current = getCurrentFocus();
        if (current != null) {
            SoftInputUtils.hideSoftInputFromWindow(this, current.getWindowToken());
        }
        // No permissions requested by the caller: log in right away
        if (CollectionUtils.isEmpty(permissions)) {
            submitLogin();
        } else {
            // LoginResultCallback receives this activity. submitLogin is final and not private, so
            // code elsewhere in the package can run the login once permissions are handled.
            requestPermissions(new LoginResultCallback(LoginActivity.this), permissions);
        }
    }

    final void submitLogin() {
        // The fragment is found by the current type's tag; if none exists yet, nothing is
        // submitted and no popup appears.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(currentLoginType));
        if (fragment == null) {
            return;
        }
        BaseLoginFragment baseLoginFragment = (BaseLoginFragment) fragment;
        performLogin(baseLoginFragment.getFirstText(), baseLoginFragment.getSecondText());
    }

    private void performLogin(String firstText, String secondText) {
        // The popup stays until onLoginResult dismisses it.
        showPopup(mLoginBtn);
        getViewModel().login(currentLoginType, firstText, secondText);
    }

    public void onLoginResult(AppLoginResult loginResult) {
        dismissPopup();
        // On an error or an unsuccessful response, only the popup is dismissed and the user stays
        // on this screen.
        if (loginResult.isError() || !loginResult.getValvirioLoginResult().responseSuccess()) {
            return;
        }
        // Result codes outside 0 to 4 match no case, and nothing further happens.
        switch (loginResult.getAppLoginResult()) {
            case 0:
                if (needSetupInfo) {
                    SetupPersonInfoActivity.start(this, loginResult);
                } else {
                    finishWithOk();
                }
                break;
            case 1:
                SetupPwdActivity.start(this, loginResult);
                break;
            case 2:
                showPopWindow("UnableToLoginPop", () -> new UnableToLoginPop(this));
                break;
            case 3:
                showPopWindow("AlreadyLoginPop", () -> {
                    AlreadyLoginPop alreadyLoginPop = new AlreadyLoginPop(this);
                    alreadyLoginPop.setBtnClickListener(id -> {
                        // Only the OK button retries with the same login result; other buttons do
                        // nothing here.
                        if (R.id.pop_ok_tv == id) {
                            getViewModel().fetchAppLogin(loginResult);
                        }
                    });
                    return alreadyLoginPop;
                });
                break;
            case 4:
                getViewModel().openSelectMobile(LoginActivity.this, loginResult);
                break;
        }
    }
}
