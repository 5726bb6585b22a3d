/*
 * Shows a given question in the system-question layout with no picker attached, placing it in the
 * text view's hint.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.viewmodel.EmptyViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;

public class CheckQuestionFragment extends BaseFragment<EmptyViewModel> {
    @BindView(R2.id.system_question_tv)
    TextView mSystemQuestionTv;

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return EmptyViewModel.class;
    }

    @Override
    protected int getLayoutResByClass() {
        return R.layout.secret_fragment_system_question;
    }

    /**
     * Works only while the view is bound, because mSystemQuestionTv is null before binding and
     * after unbind. Setting the hint leaves the text itself empty.
     */
    public void setQuestion(String question) {
        mSystemQuestionTv.setHint(question);
    }
}
