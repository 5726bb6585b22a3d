/*
 * A full-screen attachment chooser with card, photo and file entries. Each entry calls its
 * SelectFileListener callback and then dismisses; tapping the root view dismisses with no
 * callback. onCreateDialog removes the window animation, and onStart stretches the window over the
 * whole screen. isShowing returns false while no Dialog exists.
 */
package cn.com.valvirio.mms.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.dialog_send_file)
public class SelectFileDialog extends BaseDialog {
    private SelectFileListener listener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.dialog_no_anim;
        }
        return dialog;
    }

    @Override
    public void onStart() {
        setFullWidth(false);
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // MATCH_PARENT in both directions plus FLAG_LAYOUT_IN_SCREEN makes the window cover
            // the screen, so root_view catches taps outside the entries.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }

    public void setListener(SelectFileListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
    }

    @Event(value = R.id.root_view)
    private void onRootViewClick(View view) {
        dismiss();
    }

    /**
     * The entries are bound by raw resource ids that must exist in dialog_send_file. Each maps to
     * one callback: file, photo or card.
     */
    @Event(value = 2131361865)
    private void selectFile(View view) {
        if (listener != null) {
            listener.file();
        }
        dismiss();
    }

    @Event(value = 2131361866)
    private void selectPhoto(View view) {
        if (listener != null) {
            listener.photo();
        }
        dismiss();
    }

    @Event(value = 2131361864)
    private void selectCard(View view) {
        if (listener != null) {
            listener.card();
        }
        dismiss();
    }

    /**
     * getDialog can return null, for example before the dialog is created, and this method then
     * reports false instead of calling through.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public interface SelectFileListener {
        void card();

        void photo();

        void file();
    }
}
