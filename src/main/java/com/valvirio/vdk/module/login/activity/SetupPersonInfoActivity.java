/*
 * Collects a head picture and a user name after login, sends them with the login result to the
 * view model, and returns RESULT_OK to its starter on success. The view model reports both the
 * save result and each new picture file through the observers set in initViewModel. Every activity
 * result is passed straight to the view model.
 */
package com.valvirio.vdk.module.login.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.pop.TakePicPop;
import com.valvirio.vdk.module.login.viewmodel.SetupPersonInfoViewModel;
import com.valvirio.vdk.support.widget.image.RoundImageView;

import java.io.File;

public class SetupPersonInfoActivity extends MarginSingleActionBarActivity<SetupPersonInfoViewModel> {

    public static final int REQUEST_CODE = 1327;

    private static final String APP_RESULT_KEY = "APP_RESULT_KEY";

    private AppLoginResult appLoginResult;

    @BindView(R.id.head_iv)
    RoundImageView mHeadIv;

    @BindView(R.id.user_name_et)
    EditText mUserNameEt;

    @BindView(R.id.finish_btn)
    Button mFinishBtn;

    private File headFile = null;

    public static void start(BaseActivity activity, AppLoginResult appLoginResult) {
        Intent intent = new Intent(activity, SetupPersonInfoActivity.class);

        intent.putExtra(APP_RESULT_KEY, appLoginResult);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return SetupPersonInfoViewModel.class;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();

        // The first callback closes the popup and, on success, the screen; the second shows a new
        // head picture and keeps its file for submission.
        getViewModel().observeSetupResults(this, this::onPersonInfoResult, file -> setHeadImage(file));
    }

    @Override
    protected int getChildLayoutId() {
        return com.valvirio.vdk.R.layout.login_activity_setup_person_info;
    }

    @Override
    public void initData() {
        super.initData();

        appLoginResult = getIntent().getParcelableExtra(APP_RESULT_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the view model whatever its request code, and super is not called.
        getViewModel().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {
        // Backing out reports RESULT_CANCELED, so SetupPwdActivity does not finish with OK.
        setResult(RESULT_CANCELED);
        return super.onBackPress();
    }

    @OnTextChanged(R.id.user_name_et)
    public void onConfirmPwdChange(Editable s) {
        // Finish is enabled only while the name field is non-empty; the head picture is not
        // required.
        mFinishBtn.setEnabled(s.length() > 0);
    }

    @OnClick(R.id.head_iv)
    public void onHeadIvClicked() {
        // The factory builds a TakePicPop whose item selection passes the chosen type on to
        // requestPicPermissions.
        showPop("TakePicPop", () -> {
            TakePicPop pop = new TakePicPop(this);

            pop.setOnItemSelectListener((type, itemId) -> requestPicPermissions(type));

            return pop;
        });
    }

    protected void requestPicPermissions(int type) {
        // Camera and storage write permissions are requested together, and the task carries this
        // activity and the picture type.
        requestPermissions(new SetupPersonInfoStepTask(this, type), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void setHeadImage(File picFile) {
        headFile = picFile;

        // Clearing the drawable first makes the view reload, even when a new picture arrives under
        // the same file path.
        mHeadIv.setImageDrawable(null);
        mHeadIv.setImageURI(Uri.fromFile(picFile));
    }

    @OnClick(R.id.finish_btn)
    public void onFinishBtnClicked() {
        showPopup(mFinishBtn);
        // headFile is still null if no picture was chosen; the name is passed exactly as typed.
        getViewModel().setupPersonInfo(appLoginResult, headFile, mUserNameEt.getText().toString());
    }

    private void onPersonInfoResult(boolean success) {
        dismissPopup();
        // On failure only the popup closes, leaving the form open for another attempt.
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
