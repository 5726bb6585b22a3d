/*
 * Asks the user to answer the stored secret question and returns RESULT_OK only on an exact match.
 * initViewModel subscribes questionListener, and initData asks the view model for the credentials.
 * The listener then shows the question in CheckQuestionFragment and keeps the expected answer.
 * Submitting compares the typed text with that answer; a mismatch shows a toast and clears the
 * field, which disables submit again.
 */
package com.valvirio.vdk.module.secret.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.input.EditTextFilters;
import com.valvirio.vdk.module.secret.fragment.CheckQuestionFragment;
import com.valvirio.vdk.module.secret.viewmodel.SecretViewModel;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;

/**
 * 验证密保问题.
 */
public class CheckSecretActivity extends BaseSecretActivity {
    @BindView(R2.id.answer_et)
    EditText mAnswerEt;
    @BindView(R2.id.question_hint_tv)
    TextView mQuestionHintTv;
    @BindView(R2.id.submit_btn)
    Button mSubmitBtn;

    private CheckQuestionFragment questionFragment = new CheckQuestionFragment();

    /**
     * Expects a two-element array: index 0 is the question shown in the fragment and index 1 is
     * the answer compared on submit.
     */
    private Observer<String[]> questionListener = data -> {
        questionFragment.setQuestion(data[0]);
        expectedAnswer = data[1];
    };
    /**
     * Null until the credentials arrive. Until then no input matches, and submit always shows the
     * error toast.
     */
    private String expectedAnswer;

    /**
     * Started for a result so the caller learns whether the answer was correct. Back or cancel
     * yields RESULT_CANCELED.
     */
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, CheckSecretActivity.class), requestCode);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        getViewModel().observeCredentials(this, questionListener);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.secret_activity_check_secret;
    }

    @Override
    protected void setupView() {
        super.setupView();
        SingleActionBar actionBar = getActionBarView();
        actionBar.setMiddleResource(getString(R.string.check_title));
        actionBar.setRightVisible(false);
        replaceFragment(R.id.question_content_fl, questionFragment);
        mQuestionHintTv.setText(R.string.check_secret_content);
        // The same name filter is applied to the answer field in SettingSecretActivity.
        EditTextFilters.addNameFilter(mAnswerEt);
    }

    @Override
    public void initData() {
        super.initData();
        getViewModel().fetchCredentials();
    }

    @OnTextChanged(R2.id.answer_et)
    public void onTextChanged(Editable s) {
        // Submit stays enabled only while the field has text, so clearing it after a wrong answer
        // disables it.
        mSubmitBtn.setEnabled(s.length() > 0);
    }

    @OnClick(R2.id.submit_btn)
    public void onViewClicked() {
        // The comparison is exact and case-sensitive, with no trimming.
        boolean result = mAnswerEt.getText().toString().equals(expectedAnswer);
        if (result) {
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(R.string.answer_error);
            mAnswerEt.setText(null);
        }
    }
}
