/*
 * Completes a toggle of the message switch on the user settings screen once the server answers.
 * Success stores the requested state in the session and updates the screen. Failure or a null
 * reply sets the switch back and shows a network error toast.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemSwitchView;

/**
 * Switch toggle callback.
 */
class UserSwitchCallback extends Action {

    final UserFragment fragment;
    final boolean enabled;

    UserSwitchCallback(UserFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onStart() {
        fragment.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        fragment.hideLoading();
        ItemSwitchView view = fragment.messageSwitch;
        // Posting to the switch view runs the block on the UI thread, where view changes must
        // happen.
        view.post(() -> {
            if (result != null && result.isSuccess()) {
                UserSession.setVmsgFlag(enabled);
                fragment.updateSwitchState(enabled);
            } else {
                // Setting the switch to the opposite of the requested state reverts the toggle, so
                // the screen matches the unchanged server state.
                fragment.messageSwitch.setChecked(!enabled);
                ToastUtils.show(R.string.net_exception);
            }
        });
    }
}
