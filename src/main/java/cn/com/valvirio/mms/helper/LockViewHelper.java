/*
 * Shows a gesture or number lock overlay on activities according to the openType config.
 * showLockView reads openType: "1" adds a GestureLockView and "2" a NumberLockView over the
 * activity's content frame, while "0" means no lock. It keeps the created view in a static field
 * that verifyFingerprint later uses. onActivityStop runs on a background task and sends event
 * 500013 when an unlocked activity stops while a lock type is configured.
 */
package cn.com.valvirio.mms.helper;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.com.valvirio.mms.acommon.GestureLockView;
import cn.com.valvirio.mms.acommon.NumberLockView;
import cn.com.valvirio.mms.atalkie.SwitchTalkieRoomActivity;
import cn.com.valvirio.mms.atalkie.TalkieWelcomeActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class LockViewHelper {
    private static GestureLockView gestureLockView;
    private static NumberLockView numberLockView;
    private static WindowManager windowManager;

    public static void onActivityStop(Activity activity) {
        x.task().run(() -> {
            MmsUtils.sleep(200);
            // && binds tighter than ||, so this reads as an unlocked BaseActivity or an unlocked
            // BaseMainActivity, and other activity types are ignored; the 200 ms sleep runs first,
            // off the calling thread.
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isLocked()
                    || activity instanceof BaseMainActivity && !((BaseMainActivity) activity).isLocked()) {
                if (activity instanceof SwitchTalkieRoomActivity) return;
                LogUtil.i("+====== addLockView onActivityStop" + activity);
                String type = ConfigDao.getValue("openType", "0");
                if (!"0".equals(type)) {
                    EventSender.send(500013);
                }
            }
        });
    }

    public static synchronized void addLockView(BaseActivity activity) {
        if (activity == null) return;
        // This overload never adds the overlay to the talkie welcome or room-switch screens, nor
        // to an activity already locked.
        if (activity.isLocked() || activity instanceof TalkieWelcomeActivity || activity instanceof SwitchTalkieRoomActivity) return;
        LogUtil.i("+====== addLockView BaseActivity" + activity.getLocalClassName());
        showLockView(activity);
    }

    public static synchronized void addLockView(BaseMainActivity activity) {
        if (activity == null) return;
        if (activity.isLocked()) return;
        LogUtil.i("+====== addLockView BaseMainActivity" + activity);
        showLockView(activity);
    }

    public static synchronized void showLockView(Activity activity) {
        String type = ConfigDao.getValue("openType", "0");
        if ("0".equals(type)) return;
        LogUtil.i("+====== addLockView openType = " + type);
        try {
            switch (type) {
                case "1":
                    gestureLockView = new GestureLockView(activity);
                    // The overlay is added to the android.R.id.content frame, so it covers the
                    // activity's own layout; a failure is only logged.
                    FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
                    frameLayout.addView(gestureLockView);
                    break;
                case "2":
                    numberLockView = new NumberLockView(activity);
                    FrameLayout frameLayout1 = (FrameLayout) activity.findViewById(android.R.id.content);
                    frameLayout1.addView(numberLockView);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Does nothing unless the fingerprint setting is on and a view of the current openType exists;
     * it acts on the last created view, whichever activity that was.
     */
    public static void verifyFingerprint() {
        boolean openFingerprint = ConfigDao.getBoolean("fingerprint", false);
        if (!openFingerprint) return;
        String type = ConfigDao.getValue("openType", "0");
        if ("1".equals(type) && gestureLockView != null) {
            gestureLockView.showVerifyPrompt();
        } else if ("2".equals(type) && numberLockView != null) {
            numberLockView.restartFingerprint();
        }
    }
}
