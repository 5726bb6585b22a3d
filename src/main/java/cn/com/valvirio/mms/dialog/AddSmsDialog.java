/*
 * Shows a full-screen, transparent, undimmed options menu with scan, new message and edit entries,
 * each forwarded to an SmsOptionListener before the dialog closes. onCreateDialog removes the
 * window animation and lets content draw behind transparent status and navigation bars. onStart
 * stretches the window over the whole screen. initViews relabels entries for room mode and hides
 * the edit entry on request. Mode and the edit flag are read only in initViews, so setMode and
 * setShowEditOption must be called before it runs.
 */
package cn.com.valvirio.mms.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_mms_dialog)
public class AddSmsDialog extends BaseDialog {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ROOM = 1;
    @ViewInject(R.id.tv_add_scan)
    private TextView scanText;
    @ViewInject(R.id.tv_add_message)
    private TextView messageText;
    @ViewInject(R.id.tv_edit)
    private TextView editText;
    @ViewInject(R.id.line_edit)
    private View editLine;

    private SmsOptionListener listener;

    /**
     * Defaults to true, so the edit entry and its divider show unless setShowEditOption(false) is
     * called first.
     */
    private boolean showEditOption = true;

    /**
     * Holds MODE_DEFAULT or MODE_ROOM; initViews reacts only to MODE_ROOM, so any other value
     * keeps the layout's default labels.
     */
    private int mode;

    public void setListener(SmsOptionListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Replaces the window animation style with the no-animation style so the menu appears
            // without a transition.
            lp.windowAnimations = R.style.dialog_no_anim;

            // statusBar全透明
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the transparent status and
            // navigation bar colours set below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        // Set before super.onStart, which runs with this flag in place; the window size is then
        // forced to full screen below anyway.
        setFullWidth(false);
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A zero dim amount leaves the screen behind undarkened. MATCH_PARENT in both
            // directions makes the transparent window cover everything, so a tap outside the
            // entries lands on root_view and dismisses.
            lp.dimAmount = 0.0f;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowEditOption(boolean showEditOption) {
        this.showEditOption = showEditOption;
    }

    @Override
    protected void initViews() {
        // Only MODE_ROOM changes anything here: the scan and message entries become room-switch
        // and room-settings entries with matching icons.
        if (mode != MODE_DEFAULT && MODE_ROOM == mode) {
            scanText.setText(getString(R.string.change_room));
            MmsUtils.setLeftDrawableRes(scanText, R.drawable.ic_switch_talk_room);
            messageText.setText(getString(R.string.room_setting));
            MmsUtils.setLeftDrawableRes(messageText, R.drawable.ic_talk_room_setting);
        }

        // Hiding the edit entry and its divider leaves messageText as the top item, so it takes
        // the top-entry selector background.
        if (!showEditOption) {
            editText.setVisibility(View.GONE);
            editLine.setVisibility(View.GONE);
            messageText.setBackground(MmsUtils.getDrawable(R.drawable.xml_selector_dialog_select_top));
        }
    }

    @Event(value = R.id.root_view)
    private void onRootViewClick(View view) {
        dismiss();
    }

    /**
     * Each entry notifies the listener first and then dismisses; with no listener the tap just
     * closes the menu.
     */
    @Event(value = R.id.tv_add_scan)
    private void scanQr(View view) {
        if (listener != null) {
            listener.onScan();
        }
        dismiss();
    }

    @Event(value = R.id.tv_add_message)
    private void newMessage(View view) {
        if (listener != null) {
            listener.onNewMessage();
        }
        dismiss();
    }

    @Event(value = R.id.tv_edit)
    private void onClickEdit(View view) {
        if (listener != null) {
            listener.onEdit();
        }
        dismiss();
    }

    public interface SmsOptionListener {
        void onScan();

        void onNewMessage();

        void onEdit();
    }
}
