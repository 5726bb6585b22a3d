/*
 * Runs the two-pass entry that sets a new numeric lock on NumLockOnActivity, with the activity's
 * step field choosing the pass. At step 0 the typed code is stored in enteredDigits and a delayed
 * prompt asks for it again. At step 2 a matching repeat saves the code and lock type through
 * ConfigDao and opens SafetyActivity, while a mismatch posts a delayed error.
 */
package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.ActivityTracker;
import cn.com.valvirio.mms.widget.PasswordTextView;

import org.xutils.common.util.LogUtil;

class NumLockOnTextListener implements PasswordTextView.OnMyTextChangedListener {
    final NumLockOnActivity activity;
    NumLockOnTextListener(NumLockOnActivity activity) {
        this.activity = activity;
    }
    @Override
    public void textChanged(String s) {
        String pwd = activity.passwordDigit1.getTextContent() + activity.passwordDigit2.getTextContent()
                + activity.passwordDigit3.getTextContent() + activity.passwordDigit4.getTextContent();
        // Step jumps from 0 straight to 2; any other step value makes a text change do nothing.
        if (activity.step == 0) {
            activity.postDelayedResult(true, activity.getString(R.string.plz_reenter_your_pwd));
            activity.step = 2;
            activity.enteredDigits.append(pwd);
        } else if (activity.step == 2) {
            // A mismatch leaves step at 2 and enteredDigits unchanged, so every later attempt is
            // compared with the same first code.
            if (pwd.equals(activity.enteredDigits.toString())) {
                ToastUtils.show(activity.getString(R.string.set_success));
                LogUtil.i("numPwd saved");
                if (activity.fingerprint)
                    ConfigDao.putBoolean("fingerprint", true);
                // SafetyActivity reads openType "2" as the numeric lock, both for its label and to
                // route the lock item to NumLockOffActivity.
                ConfigDao.save("openType", "2");
                ConfigDao.save("safePwd", pwd);
                activity.toActivity(SafetyActivity.class);
                // This closes the activities registered with ActivityTracker, such as the
                // SafetyActivity that added itself.
                ActivityTracker.remove();
            } else {
                activity.postDelayedResult(false, activity.getString(R.string.different_last_input));
            }
        }
    }
}
