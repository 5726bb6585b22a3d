/*
 * Lets the user type their own question. Each edit reports validity from the text length and shows
 * the delete icon only while text is present; tapping the icon empties the field.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.input.EditTextFilters;

public class CustomQuestionFragment extends BaseQuestionFragment {

    @BindView(R2.id.question_et)
    EditText mQuestionEt;
    @BindView(R2.id.delete_iv)
    ImageView mDeleteIv;

    @Override
    protected int getLayoutResByClass() {
        return R.layout.secret_fragment_custom_question;
    }

    @Override
    protected void initStateView(View rootView) {
        super.initStateView(rootView);
        EditTextFilters.addNameFilter(mQuestionEt);
    }

    @Override
    public String getAnswer() {
        return mQuestionEt.getText().toString();
    }

    @Override
    public int getSelectedIndex() {
        // Returns the same -1 that SystemQuestionFragment holds before any question is picked.
        return -1;
    }

    @OnClick({R2.id.delete_iv})
    public void onViewClicked() {
        // Setting null empties the field, which fires onTextChanged with length 0, so false is
        // reported and the icon is hidden.
        mQuestionEt.setText(null);
    }

    @OnTextChanged(R2.id.question_et)
    public void onTextChanged(Editable editable) {
        // Typing one letter gives length 1: the callback gets true and the icon becomes VISIBLE.
        int length = editable.toString().length();
        updateValidity(length);
        mDeleteIv.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }
}
