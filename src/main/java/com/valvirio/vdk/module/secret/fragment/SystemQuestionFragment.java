/*
 * Lets the user pick a preset question from a string array through a popup list. The first click
 * on the question text builds the popup, and every click marks the current choice and shows the
 * popup anchored to the text. A selection stores its index, shows the question and reports
 * validity. The popup is released when the view is destroyed.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.base.entity.PopupWindowStringEntity;
import com.valvirio.vdk.base.popup.PopupTextProvider;
import com.valvirio.vdk.module.secret.question.SystemQuestionPopup;
import com.valvirio.vdk.support.callback.BiCallback;

public class SystemQuestionFragment extends BaseQuestionFragment {
    @BindView(R2.id.system_question_tv)
    TextView mSystemQuestionTv;
    @BindArray(R2.array.secret_question)
    String[] mQuestions;

    /**
     * Stays -1 until a question is picked; the popup ignores -1 when asked to mark it.
     */
    private int selectedIndex = -1;
    private SystemQuestionPopup popup;
    private int maxIndex;

    @Override
    protected int getLayoutResByClass() {
        return R.layout.secret_fragment_system_question;
    }

    @Override
    public String getAnswer() {
        return mSystemQuestionTv.getText().toString();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only positions below maxIndex are applied. The chosen text goes through updateValidity, so
     * any non-empty question reports true.
     */
    private BiCallback<Integer, PopupTextProvider> itemSelectListener = (integer, provider) -> {
        if (integer < maxIndex) {
            selectedIndex = integer;
            String question = mQuestions[integer];
            mSystemQuestionTv.setText(question);
            updateValidity(question.length());
        }
    };


    @OnClick({R2.id.system_question_tv})
    public void onViewClicked() {
        if (popup == null) {
            // maxIndex is set only here, when the popup is first built, which is also the point
            // from which the listener can fire.
            maxIndex = mQuestions.length - 1;
            FragmentActivity mActivity = getActivity();
            popup = new SystemQuestionPopup(mActivity);
            popup.setItems(PopupWindowStringEntity.createArray(mQuestions));
            popup.setOnItemSelectListener(itemSelectListener);
        }
        // Re-marks the stored choice each time the reused popup is reopened.
        popup.selectItem(selectedIndex);
        popup.show(mSystemQuestionTv);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and nulling the popup makes the next click build a new one for the current
        // activity.
        if (popup != null) {
            popup.release();
            popup = null;
        }
    }
}
