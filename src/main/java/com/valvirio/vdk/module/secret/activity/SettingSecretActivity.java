/*
 * Lets the user pick a system or custom secret question and type an answer. It then either saves
 * the result through SecretViewModel or hands it back to the caller, depending on EXTRA_AUTO_SAVE.
 * The question fragment reports validity through questionValidListener and the answer watcher sets
 * hasAnswer; the finish button is enabled only when both hold. In save mode the button calls
 * saveSecret and the status observer shows a success popup; otherwise the popup shows at once.
 * Closing the popup calls finishWithResult.
 */
package com.valvirio.vdk.module.secret.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.input.EditTextFilters;
import com.valvirio.vdk.module.secret.fragment.BaseQuestionFragment;
import com.valvirio.vdk.module.secret.fragment.CustomQuestionFragment;
import com.valvirio.vdk.module.secret.fragment.SystemQuestionFragment;
import com.valvirio.vdk.module.secret.viewmodel.SecretViewModel;
import com.valvirio.vdk.support.callback.SuccessCallback;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;
import com.valvirio.vdk.support.widget.popup.SuccessAnimSimplePopup;

/**
 * 设置密保问题.
 * 此Activity有两种用法：
 * 1、自行保存密保资料；
 * 2、只获取密保资料，通过返回结果交给调用方；
 * 需要通过{@link SettingSecretActivity#EXTRA_AUTO_SAVE}来区分。
 */
public class SettingSecretActivity extends BaseSecretActivity {
    @BindView(R2.id.question_content_fl)
    FrameLayout mQuestionContentFl;
    @BindView(R2.id.answer_et)
    EditText mAnswerEt;
    @BindView(R2.id.question_hint_tv)
    TextView mQuestionHintTv;
    @BindView(R2.id.secret_type_tv)
    TextView mSecretTypeTv;

    /**
     * Values of questionType; its initial -1 means no fragment has been shown yet.
     */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_CUSTOM = 1;

    /**
     * Result extras that finishWithResult fills when the activity is not saving.
     */
    public static final String EXTRA_TYPE = "TYPE_KEY";
    public static final String EXTRA_QUESTION = "QUESTION_KEY";
    public static final String EXTRA_ANSWER = "ANSWER_KEY";
    // 是否自行保存密保资料。
    public static final String EXTRA_AUTO_SAVE = "AUTO_SAVE_KEY";

    /**
     * Replaced by a new instance on every type switch, and read again when saving and when
     * building the result.
     */
    private BaseQuestionFragment questionFragment;

    private int questionType = -1;
    private boolean isQuestionValid = false;
    private boolean hasAnswer = false;
    private SuccessAnimSimplePopup resultPopup;
    /**
     * True unless the caller started the activity with EXTRA_AUTO_SAVE set to false; initData
     * reads it.
     */
    private boolean autoSave = true;

    private SuccessCallback<Boolean> questionValidListener = success -> {
        isQuestionValid = success;
        updateConfirmEnabled();
    };

    /**
     * The popup is created once and reused. Its dismissal, not the save, finishes the activity, so
     * the user sees the success hint before leaving.
     */
    private Observer<Boolean> resultObserver = success -> {
        if (resultPopup == null) {
            resultPopup = new SuccessAnimSimplePopup(SettingSecretActivity.this);
            resultPopup.setHintText(R.string.setting_success);
            resultPopup.setOnDismissListener(this::finishWithResult);
        }
        resultPopup.show(mQuestionContentFl);
    };

    public static void start(Activity context, int requestCode) {
        start(context, requestCode, true);
    }

    /**
     * With autoSave false, the activity returns the chosen type, question and answer in its result
     * instead of saving them.
     */
    public static void start(Activity context, int requestCode, boolean autoSave) {
        Intent intent = new Intent(context, SettingSecretActivity.class);
        intent.putExtra(EXTRA_AUTO_SAVE, autoSave);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        getViewModel().observeStatus(this, resultObserver);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.secret_activity_setting_secret;
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to saving when the extra is missing.
        autoSave = getIntent().getBooleanExtra(EXTRA_AUTO_SAVE, true);
    }

    @Override
    protected void setupView() {
        super.setupView();
        SingleActionBar actionBar = getActionBarView();
        actionBar.setMiddleResource(getString(R.string.title));
        actionBar.setLeftResource(getString(R.string.cancel));
        actionBar.setRightResource(getString(R.string.finish));
        EditTextFilters.addNameFilter(mAnswerEt);
        mQuestionHintTv.setText(R.string.input_hint);
        // Both flags start false, so the finish button starts disabled.
        updateConfirmEnabled();
        initChildView();
    }

    private void initChildView() {
        // Toggles between the two types, and the first call sees -1 and shows the system
        // questions. The label names the type a tap would switch to: custom while system questions
        // are shown, and system while custom ones are shown.
        if (questionType != TYPE_SYSTEM) {
            questionFragment = new SystemQuestionFragment();
            mSecretTypeTv.setText(R.string.custom_secret);
            questionType = TYPE_SYSTEM;
        } else {
            questionType = TYPE_CUSTOM;
            questionFragment = new CustomQuestionFragment();
            mSecretTypeTv.setText(R.string.system_secret);
        }
        // Each new fragment needs the callback, or its validity changes would not reach
        // updateConfirmEnabled.
        questionFragment.setCallback(questionValidListener);
        replaceFragment(R.id.question_content_fl, questionFragment);
    }

    @OnTextChanged(R2.id.answer_et)
    public void onTextChanged(Editable s) {
        // Any non-empty text counts as an answer.
        hasAnswer = s.toString().length() > 0;
        updateConfirmEnabled();
    }

    private void updateConfirmEnabled() {
        getActionBarView().setRightEnable(isQuestionValid && hasAnswer);
    }

    @OnClick(R2.id.secret_type_tv)
    public void onTypeClicked() {
        initChildView();
        // Clearing the answer fires the watcher, which sets hasAnswer to false and disables the
        // finish button until a new answer is typed.
        mAnswerEt.setText(null);
    }

    @OnClick(R2.id.action_bar_right_tv)
    public void onActionBarRightClicked() {
        if (autoSave) {
            // Passes the fragment's selected index, the fragment's answer and the typed answer.
            // The status observer shows the popup when the view model posts a status.
            getViewModel().saveSecret(questionFragment.getSelectedIndex(),
                    questionFragment.getAnswer(), mAnswerEt.getText().toString());
        } else {
            // Nothing is saved here: the popup shows directly, and its dismissal returns the
            // values.
            resultObserver.onChanged(true);
        }
    }

    private void finishWithResult() {
        if (autoSave) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent();
            // The extras hold the same three values saveSecret would have received, read at the
            // moment the popup closes.
            intent.putExtra(EXTRA_TYPE, questionFragment.getSelectedIndex());
            intent.putExtra(EXTRA_QUESTION, questionFragment.getAnswer());
            intent.putExtra(EXTRA_ANSWER, mAnswerEt.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup was built with this activity, so it is released and dropped when the activity
        // is destroyed.
        if (resultPopup != null) {
            resultPopup.release();
            resultPopup = null;
        }
    }
}
