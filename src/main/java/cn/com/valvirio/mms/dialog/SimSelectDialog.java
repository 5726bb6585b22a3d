/*
 * Lets the user pick between two SIMs, with an optional remember-choice toggle. setSimText
 * supplies the button labels used in initViews. The toggle flips checked and its icon. Each choice
 * notifies SimSelectListener, then stores the choice in UserSession if checked, then dismisses.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_sim_select)
public class SimSelectDialog extends BaseDialog {
    private SimSelectListener listener;

    @ViewInject(R.id.btn_sim1)
    private Button sim1Button;
    @ViewInject(R.id.btn_sim2)
    private Button sim2Button;
    @ViewInject(R.id.text_btn_check)
    private TextView checkButton;

    private String sim1Text;
    private String sim2Text;

    /**
     * Starts false; each tap on the check row flips it.
     */
    private boolean checked;

    public void setListener(SimSelectListener listener) {
        this.listener = listener;
    }

    public void setSimText(String sim1Text, String sim2Text) {
        this.sim1Text = sim1Text;
        this.sim2Text = sim2Text;
    }

    @Override
    protected void initViews() {
        sim1Button.setText(sim1Text);
        sim2Button.setText(sim2Text);
    }

    @Event(value = R.id.text_btn_check)
    private void setCheck(View view) {
        // The icon is chosen from the value before the flip: unchecked shows the selected icon,
        // and then checked becomes true.
        if (!checked) {
            MmsUtils.setLeftDrawableRes(checkButton, R.drawable.select_normal);
        } else {
            MmsUtils.setLeftDrawableRes(checkButton, R.drawable.un_select_normal);
        }
        checked = !checked;
    }

    /**
     * The left button calls onCancelled and, if remembered, stores 0. The right button calls
     * onSure and stores 1.
     */
    @Event(value = 2131361883)
    private void cancer(View view) {
        if (listener != null) {
            listener.onCancelled();
        }
        // The listener runs before the remembered choice is written, so it cannot see the new
        // stored value.
        if (checked) {
            UserSession.setSimChoose(0);
        }
        dismiss();
    }

    @Event(value = 2131361884)
    private void sure(View view) {
        if (listener != null) {
            listener.onSure();
        }
        if (checked) {
            UserSession.setSimChoose(1);
        }
        dismiss();
    }

    public interface SimSelectListener {
        void onSure();

        void onCancelled();
    }
}
