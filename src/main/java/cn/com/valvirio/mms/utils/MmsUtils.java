/*
 * Static helpers used across the messaging app, mostly thin wrappers over Android system services,
 * resources and intents, resolved through the global application context from x.app() unless a
 * Context or Activity is passed in. One group recognises the app's own tagged SMS bodies and
 * handles default-SMS-app status. Other groups cover feedback (vibration, notification sound, wake
 * locks), SIM labels and icons, login launching, and image pick, capture and crop intents. The
 * only shared mutable state is the vibration timestamp and the PowerManager/WakeLock pair, which
 * acquireWakeLock, acquireDefaultWakeLock and releaseWakeLock read and replace without
 * synchronisation, so they are meant to be called from one thread.
 */
package cn.com.valvirio.mms.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.UserManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.helper.ServerConfig;
import cn.com.valvirio.mms.helper.SimCardManager;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.device.DeviceInfo;
import com.valvirio.vdk.module.login.activity.LoginActivity;
import com.valvirio.vpush.PushClient2;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MmsUtils {
    private static final String TAG = "ValvirioM";

    /**
     * Time in epoch milliseconds of the last vibrate call, whether or not it vibrated; starting at
     * 0 means the first call always vibrates.
     */
    private static long lastVibrateTime = 0;

    /**
     * Cached lazily by the two acquire methods and cleared by releaseWakeLock together with
     * wakeLock.
     */
    private static PowerManager powerManager;

    /**
     * The single lock that releaseWakeLock can release; each acquireWakeLock call replaces it,
     * while acquireDefaultWakeLock reuses whatever lock is already held here.
     */
    private static PowerManager.WakeLock wakeLock;

    public static boolean isValvirioMessage(String messageBody) {
        // The fixed prefix (10 chars) and suffix (6 chars) add up to 16, so the length check asks
        // for at least 4 more chars between them. A null body throws NullPointerException instead
        // of returning false.
        return messageBody.length() > 19 &&
                messageBody.startsWith("$#VALVIRIO") &&
                messageBody.endsWith("</msg>") &&
                isValidMessageBody(messageBody);
    }

    private static boolean isValidMessageBody(String messageBody) {
        // Rejects bodies that carry the exact run of fields whose values are all the literal text
        // "null", so an empty template that still has the prefix and suffix does not count as a
        // tagged message.
        return !messageBody.contains("<mt>null</mt><mst>2</mst><sti>null</sti><sm>null</sm><mobs>null</mobs><type>null</type>");
    }

    public static boolean isDefaultSmsApp(Context context) {
        String packageName = context.getPackageName();
        return packageName.equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static void requestDefaultSmsApp(Activity activity) {
        String packageName = activity.getPackageName();
        // Returns early when this app already holds the role, so the system change-default dialog
        // only appears when it would change something.
        if (packageName.equals(Telephony.Sms.getDefaultSmsPackage(activity))) {
            return;
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        activity.startActivity(intent);
    }

    public static void vibrate(long timeInMs) {
        // Uses the application context so the caller needs no Context; a missing vibrator service
        // is logged and ignored.
        Vibrator vibrator = (Vibrator) x.app().getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            LogUtil.w("Vibrator service is null.");
            return;
        }
        long newVibrateTime = System.currentTimeMillis();
        // Throttle: a call that comes within timeInMs of the previous call is skipped but still
        // moves the timestamp forward. With timeInMs 200, calls at 1000, 1150 and 1300 ms vibrate
        // only at 1000, because each later call is 150 ms after the one before.
        if (newVibrateTime - lastVibrateTime <= timeInMs) {
            lastVibrateTime = newVibrateTime;
            return;
        }

        vibrator.vibrate(timeInMs);
        lastVibrateTime = newVibrateTime;
    }


    public static void playDefaultRingtone() {
        try{
            // Looks up the user's notification sound, not the ringtone; a device with no default
            // returns null and nothing plays. Any failure while playing is logged and swallowed.
            final Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(ringtoneUri == null) {
                return;
            }
            RingtoneManager.getRingtone(x.app(), ringtoneUri).play();
        }catch (Exception e ) {
            LogUtil.e("", e);
        }
    }

    public static boolean isAppInForeground() {
        Context context = x.app().getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos == null) {
                return false;
            }
            // Finds this process in the running list and returns true only when its process name
            // equals the package name, meaning the main process; process importance is not
            // checked, and a missing entry or service gives false.
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    public static String getString(int resId, Object... formatArgs) {
        return x.app().getString(resId, formatArgs);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(x.app(), id);
    }

    public static ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(x.app(), id);
    }


    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(x.app(), id);
    }

    /**
     * Truncates the scaled value toward zero, so 12.7px becomes 12, whereas getDimensionPixelSize
     * rounds (12.5px gives 13) and keeps any non-zero size at least 1.
     */
    public static int getDimension(int resId) {
        return (int) x.app().getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return x.app().getResources().getDimensionPixelSize(resId);
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImei() {
        // Callers must hold READ_PHONE_STATE; the lint warning is suppressed here and the check is
        // left to the caller.
        return DeviceInfo.getImei(x.app().getApplicationContext());
    }

    @SuppressLint("HardwareIds")
    public static String getPushDeviceId() {
        Context context = x.app().getApplicationContext();
        // Without READ_PHONE_STATE this returns an empty string instead of asking the push client,
        // so callers must treat "" as no id.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return PushClient2.getInstance().getDeviceId();
    }

    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows: if the keyboard is already visible this call hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both a missing service and a view with no window are ignored, so this can be called on
        // views that are not attached.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputFromFocus(Activity act) {
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the activity has no focused view, since there is then no window token
        // to hide the keyboard from.
        if (imm != null && act.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean requestAudioFocus(boolean focus) {
        AudioManager audioManager = (AudioManager) x.app().getSystemService(Context.AUDIO_SERVICE);
        if (focus) {
            // true asks for transient focus on the music stream with no listener, so focus changes
            // made by other apps are not reported back; false abandons it. Either way the result
            // is true only when the system answers REQUEST_GRANTED.
            return audioManager.requestAudioFocus(
                    null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            return audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public static String getSimDisplayName() {
        // Builds fresh telephony info on each call; when the two SIMs are not both ready the label
        // is empty.
        TelephonyInfo info = new TelephonyInfo();
        info.init();
        if(!info.isBothSimReady()) {
            return "";
        }
        // Starts from the both-SIMs label and only replaces it when a slot choice of 0 or 1 is
        // stored; -1 or any other value keeps it.
        String simName = getString(R.string.double_sim_all);
        int sim = UserSession.getSimChoose();
        if(sim != -1) {
            // Different operators in the two slots give the only_use prefix plus the chosen slot's
            // operator; the same operator in both slots is told apart by appending the slot number
            // instead, for example operator "X" in both slots with sim 1 gives "X2".
            if(!info.getOperatorBySlot(0).equals(info.getOperatorBySlot(1))){
                if(sim == 0){
                    simName =(getString(R.string.only_use)+info.getOperatorBySlot(0));
                }else if(sim == 1){
                    simName = (getString(R.string.only_use)+info.getOperatorBySlot(1));
                }
            }else {
                if(sim == 0) {
                    simName = (info.getOperatorBySlot(0)+"1");
                }else if(sim == 1) {
                    simName = (info.getOperatorBySlot(1)+"2");
                }
            }
        }
        return simName;
    }

    public static void awaitLatchWithTimeout(CountDownLatch latch, long timeInMs) {
        try {
            // The boolean from await is dropped, so the caller cannot tell a timeout from a
            // countdown; on interrupt this returns at once after logging.
            latch.await(timeInMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.e("", e);
        }
    }

    public static void awaitLatch(CountDownLatch latch) {
        try {
            // Waits with no limit; on interrupt the thread's interrupt flag is set again so code
            // higher up the stack still sees it.
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.e("", e);
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep(long timeInMs) {
        try {
            // An interrupt ends the sleep early and is only logged; the interrupt flag stays
            // cleared.
            Thread.sleep(timeInMs);
        } catch (InterruptedException e) {
            LogUtil.e("", e);
        }
    }

    public static boolean isDoubleSimEnabled() {
        return ActivityLifecycleTracker.isNoActivityResumed();
    }

    public static int getSimFlag() {
        return ActivityLifecycleTracker.getResumedCount();
    }

    public static void setRightDrawable(TextView tv,Drawable right) {

        if (right != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to its minimum size first. A null drawable clears all four sides, not just the right
            // one.
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            tv.setCompoundDrawables(null, null, right, null);
        }else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setRightDrawableRes(TextView tv,int resId) {
        // Same as setRightDrawable but loads the drawable from the application resources with no
        // theme; a resource that resolves to null clears all four drawables.
        Drawable right = ResourcesCompat.getDrawable(x.app().getResources(), resId, null);
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            tv.setCompoundDrawables(null, null, right, null);
        }else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setLeftDrawable(TextView tv,Drawable left) {
        // A null drawable removes all four compound drawables.
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            tv.setCompoundDrawables(left, null, null, null);
        }else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setLeftDrawableRes(TextView tv,int resId) {
        // The loaded drawable goes on the left side despite the variable name; null clears every
        // side.
        Drawable right = ResourcesCompat.getDrawable(x.app().getResources(), resId, null);
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            tv.setCompoundDrawables(right, null, null, null);
        }else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setButtonLeftDrawableRes(Button button, int resId) {
        Drawable right = ResourcesCompat.getDrawable(x.app().getResources(), resId, null);
        // Unlike the TextView variants, a null drawable leaves the button's existing drawables
        // untouched.
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            button.setCompoundDrawables(right, null, null, null);
        }
    }

    public static void setTopDrawable(TextView tv,Drawable right) {
        // A null drawable leaves the current drawables as they are; only a non-null one replaces
        // all four, with the others set to none.
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            tv.setCompoundDrawables(null, right, null, null);
        }
    }

    public static void setTopDrawableRes(TextView tv,int resId) {
        // Loads from resources without a theme; a null result keeps the existing drawables.
        Drawable right = ResourcesCompat.getDrawable(x.app().getResources(), resId, null);
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            tv.setCompoundDrawables(null, right, null, null);
        }
    }


    public static boolean isPackageInstalled(String pkg) {
        PackageManager manager = x.app().getPackageManager();
        // Scans the whole installed-package list with flags 0 and compares names exactly; a null
        // list counts as not installed.
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                if (pkgList.get(i).packageName.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startSafeCall(Activity activity, String phoneNum) {
        // Network is checked before the number, so with no network the user sees the network
        // message even when the number is also empty.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.net_exception));
            return;
        }
        // The number is only validated through formatMobile; the raw phoneNum, not the formatted
        // value, is sent in the "number" extra.
        if (TextUtils.isEmpty(ContactSync.formatMobile(phoneNum))) {
            ToastUtils.show(getString(R.string.phone_is_null));
            return;
        }

        Intent intent = new Intent("valvirio.intent.action.START_SAFE_CALL");
        // Pinning the intent to one package means the call fails with ActivityNotFoundException if
        // that package is not installed; the caller can check with isPackageInstalled first.
        intent.setPackage("cn.com.valvirio.dialer");
        intent.putExtra("number", phoneNum);
        activity.startActivity(intent);
    }

    public static String getFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();
        // A URI with no scheme is treated like a file URI and its path is used directly.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Content URIs are resolved by asking the provider for the MediaStore DATA column;
                // a provider without that column, an empty result or a thrown error all leave the
                // path null.
                cursor = x.app().getContentResolver().query(uri,
                        new String[] {MediaStore.Images.ImageColumns.DATA},
                        null,
                        null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                LogUtil.e("", e);
            } finally {
                // The cursor is closed on every path, including when the query returned null.
                IOUtil.closeQuietly(cursor);
            }
        }

        // Schemes other than file or content, such as http, return null.
        return path;
    }

    public static boolean isScreenInteractive() {
        PowerManager powerManager = (PowerManager) x.app().getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }


    /**
     * Turns the screen on for the given time if it is currently off.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(long time) {
        // When the screen is already on, no lock is made and any lock held in wakeLock stays as it
        // is.
        if (MmsUtils.isScreenInteractive()) {
            return;
        }
        if (powerManager == null) {
            powerManager = (PowerManager) x.app().getSystemService(Context.POWER_SERVICE);
        }
        // A new lock replaces any earlier reference each time, so only the latest one can be
        // released through releaseWakeLock; ACQUIRE_CAUSES_WAKEUP turns the screen on as it is
        // acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ValvirioM");
        // Not reference-counted, so one release frees it however many times it was acquired, and
        // the timed acquire drops it by itself after time ms.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(time);
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void acquireDefaultWakeLock() {
        if (powerManager == null) {
            powerManager = (PowerManager) x.app().getSystemService(Context.POWER_SERVICE);
        }
        // Reuses the lock already in wakeLock when there is one, which can be the screen-wake lock
        // from acquireWakeLock rather than a proximity lock.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ValvirioM");
            wakeLock.setReferenceCounted(false);
        }
        // Held for at most 60 seconds unless releaseWakeLock is called first.
        wakeLock.acquire(60000L);
    }

    public static void releaseWakeLock() {
        // Clearing both fields makes the next acquire call fetch the service and build a fresh
        // lock.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
            powerManager = null;
        }
    }


    public static boolean isScreenOn() {
        Context context = x.app().getApplicationContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    /**
     * request ignore battery optimize for android 6.0+
     **/
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            Intent intent = new Intent();
            String packageName = activity.getBaseContext().getPackageName();
            PowerManager powerManager = (PowerManager) activity.getBaseContext().getSystemService(Context.POWER_SERVICE);
            // Already exempt apps fall through without an intent; otherwise the system dialog asks
            // the user to exempt this package. Any failure, such as no activity handling the
            // action, is printed and ignored.
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetRuntimeCaches() {
        // Only makes sure each storage directory exists; the calls here do not delete files.
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.cacheImageDir);
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.cacheRecordDir);
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.sVideoPath);
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.sSmsCachePath);
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.sSmsAudioPath);
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.sSmsImagePath);
        MediaFileUtils.createDirectory(AppConstants.StoragePaths.sSmsVideoPath);
    }

    public static boolean isTopActivity(String className){
        if (TextUtils.isEmpty(className)){
            return false;
        }
        ActivityManager am = (ActivityManager) x.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the task on top; a null or empty list, or an empty class name, gives
        // false.
        List<ActivityManager.RunningTaskInfo> taskInfo =  am.getRunningTasks(1);
        if(taskInfo != null && taskInfo.size() > 0){
            return className.equals(taskInfo.get(0).topActivity.getClassName());
        }
        return false;
    }

    public static String getAppVersionName() {
        String appVersion = "";
        Context ctx = x.app();
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            // A missing or empty version name returns "", and a lookup failure is logged and also
            // returns "".
            if (appVersion == null || appVersion.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Log exception
            LogUtil.e("VersionInfo_Exception is = " + e.getMessage());
        }

        return appVersion;
    }

    public static boolean isPrimaryUser(Context context){
        boolean result = false;
        try {
            Context appContext = context.getApplicationContext();
            Class<UserManager> clazz = UserManager.class;
            // getUserHandle is looked up by reflection; any failure in finding or calling it
            // leaves the result false.
            Method method = clazz.getMethod("getUserHandle");
            int userHandle = ((Integer)method.invoke(appContext.getSystemService(Context.USER_SERVICE))).intValue();
            // User handle 0 counts as primary; every other handle is false.
            if ( userHandle == 0 ){
                result = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static int getUserHandle(){
        int result = 0;
        try {
            Context context = x.app();
            Context appContext = context.getApplicationContext();
            Class<UserManager> clazz = UserManager.class;
            Method method = clazz.getMethod("getUserHandle");
            // A failed reflection call returns 0, the same value a primary user gets, so callers
            // cannot tell failure from user 0.
            result = ((Integer)method.invoke(appContext.getSystemService(Context.USER_SERVICE))).intValue();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isFeatureDisabled(Context context) {
        return false;
    }

    public static Intent getLoginIntent(Context context) {
        return null;
    }

    public static boolean isLoginIntentAvailable(Context context) {
        // True only when getLoginIntent gives an intent; as written above it returns null, so this
        // is false.
        return getLoginIntent(context) != null;
    }

    public static void startLoginForResult(Activity activity, int reqCode) {
        // The request code is stored in the session before launching, since the external-intent
        // branch starts without a result and the code is otherwise lost.
        UserSession.setReqLogin(reqCode);
        Intent loginIntentActivity = getLoginIntent(activity);
        if(loginIntentActivity != null) {
            loginIntentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(loginIntentActivity);
        }else {
            // CLEAR_TOP brings an existing login screen to the front instead of stacking another;
            // the back key is allowed and the required permission list is passed along.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FORBID_BACK_KEY", false);
            intent.putExtra("PERMISSIONS_KEY", AppConstants.requiredPermissions);
            activity.startActivityForResult(intent, reqCode);
        }
    }

    public static void startLogin(Context context, int reqCode) {
        // Works from any Context, so no result comes back; the code is only kept in UserSession.
        UserSession.setReqLogin(reqCode);
        Intent loginIntentActivity = getLoginIntent(context);
        if(loginIntentActivity != null) {
            loginIntentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntentActivity);
        }else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("FORBID_BACK_KEY", false);
            intent.putExtra("PERMISSIONS_KEY", AppConstants.requiredPermissions);
            context.startActivity(intent);
        }
    }

    public static void startLoginDefault(Activity activity) {
        // Uses -1 as the request code.
        startLoginForResult(activity, -1);
    }

    public static boolean isKeyguardLocked() {
        KeyguardManager km =  (KeyguardManager) x.app().getApplicationContext().getSystemService(
                Context.KEYGUARD_SERVICE);
        // True while the lock screen is shown and blocking input, including a lock screen with no
        // secure credential.
        return km.inKeyguardRestrictedInputMode();
    }

    public static boolean isServiceRunning(Context context,String serviceName){
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 30 running services and matches by substring, so "Push" matches
        // any service class name containing it.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (serviceList.size() <= 0){
            return false;
        }
        for (int i=0; i<serviceList.size(); i++){
            if (serviceList.get(i).service.getClassName().contains(serviceName)){
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static String getDeviceModel() {
        // Reads the property "ro.vendor.product.model" through the reader, with Build.MODEL passed
        // as the fallback value.
        return com.a.a.b.sysprop.SystemPropertyReader.get(
                "ro.vendor.product.model",
                Build.MODEL);
    }

    public static boolean isOpenTypeDefault() {
        // "0" is passed as the fallback, so a missing setting is read as the default open type.
        return "0".equals(ConfigDao.getValue("openType", "0"));
    }

    public static boolean hasSim() {
        TelephonyInfo info = new TelephonyInfo();
        info.init();
        // Returns the same readiness test as getSimDisplayName: true only when both SIMs are
        // ready.
        if(!info.isBothSimReady()) {
            return false;
        }
        return true;
    }

    public static int getSimIconRes(int simState, int subId, int sim) {
        Context context = x.app().getApplicationContext();
        SimCardManager manager = SimCardManager.getInstance();
        // No icon (-1) unless subId is non-negative and at least two SIMs are active, because a
        // single SIM needs no slot badge.
        boolean hasSim = (subId >= 0 && manager.getActiveSimCount(context) >= 2);
        if (!hasSim) {
            return -1;
        }

        int iconId = -1;
        // Only the sim values -1, 0 and 64 get a badge; any other value returns -1. The icon is
        // picked by matching subId to slot 0 or slot 1, and a subId from neither slot also returns
        // -1.
        if (-1 == sim || 0 == sim || 64 == sim) {
            int subId0 = manager.getSubId(context, 0);
            int subId1 = manager.getSubId(context, 1);
            if(subId == subId0) {
                iconId = R.drawable.simnum1;
            }else if(subId == subId1) {
                iconId = R.drawable.simnum2;
            }
        }
        return iconId;
    }

    public static int getDefaultAvatarRes(String address) {
        int resId = R.mipmap.ic_small_size_gray_head;
        try {
            if(!TextUtils.isEmpty(address)) {
                // Spaces are removed and the number taken modulo 5 to choose a colour: "138 0013
                // 8000" becomes 13800138000, which gives remainder 0 and the red head. A negative
                // number gives a negative remainder and keeps the gray default, and text that is
                // not a number or does not fit in a long throws NumberFormatException, which also
                // keeps gray.
                int i = (int) (Long.valueOf(address.replace(" ", "")) % 5);
                switch (i) {
                    case 0 :
                        resId = R.mipmap.ic_small_size_red_head;
                        break;
                    case 1 :
                        resId = R.mipmap.ic_small_size_green_head;
                        break;
                    case 2 :
                        resId = R.mipmap.ic_small_size_purple_head;
                        break;
                    case 3 :
                        resId = R.mipmap.ic_small_size_yellow_head;
                        break;
                    case 4 :
                        resId = R.mipmap.ic_small_size_blue_head;
                        break;
                    default:
                        break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return resId;

    }

    public static String generateJpgFileName() {
        // Two calls in the same millisecond return the same name.
        return System.currentTimeMillis() + ".jpg";
    }

    public static void cropImage(Activity activity, int reqCode, Uri sourceUri, Uri targetUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(sourceUri, "image/*");
            // Asks for a square 200x200 JPEG written to targetUri; return-data false keeps the
            // bitmap out of the result intent and leaves it in the output file. A device with no
            // crop activity ends in the catch and shows the toast.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("output", targetUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("scale", true);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("return-data", false);
            activity.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(getString(R.string.stop_gallery));
        }
    }

    public static void pickImage(Activity activity, int reqCode) {
        try {
            // Shows the gallery picker limited to images from external storage; the picked URI
            // comes back in onActivityResult under reqCode.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(getString(R.string.stop_gallery));
        }
    }

    public static void pickImageFromMediaStore(Activity activity, int reqCode) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    reqCode);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(getString(R.string.stop_gallery));
        }
    }

    public static Uri getCircleHeadUri(String fileName) {
        // The parent directory is created when missing; the mkdirs result is only logged, so a
        // failure still returns a URI that cannot be written.
        String filePath = AppConstants.StoragePaths.circleHeadDir + "/" + fileName;
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            boolean mkSucc = file.getParentFile().mkdirs();
            LogUtil.d("mkdirs circle head dir result = " + mkSucc);
        }
        return Uri.fromFile(file);
    }

    public static void captureImage(Activity activity, int reqCode, Uri targetUri) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Output goes to targetUri as given; on Android N and later a file URI here may be
            // refused, while captureImageToFile builds its URI through getImageUri.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("output", targetUri);
            activity.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(getString(R.string.stop_gallery));
        }
    }

    public static void captureImageToFile(Activity activity, int reqCode, String filePath) {
        try {
            // URI building and the launch share the try, so failure of either shows the gallery
            // toast.
            Uri capturePicUri = getImageUri(activity, filePath);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, capturePicUri);
            activity.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(getString(R.string.stop_gallery));
        }
    }

    public static Uri getImageUri(Context context, String filePath) {
        Uri capturePicUri = null;
        try {
            String modelName = getDeviceModel();

            // Models "VX4" and "VX3", and dev builds, always get a plain file URI; other devices
            // get a FileProvider content URI from N upward.
            boolean isNeed = "VX4".equals(modelName) || "VX3".equals(modelName);
            boolean isServerOK = ServerConfig.isDevBuild();
            if (isNeed || isServerOK) {
                capturePicUri = Uri.fromFile(new File(filePath));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 通过FileProvider创建一个content类型的Uri
                    capturePicUri = FileProvider.getUriForFile(context, "cn.com.valvirio.mms.provider", new File(filePath));
                } else {
                    capturePicUri = Uri.fromFile(new File(filePath));
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
            // Any error falls back to a file URI so callers never get null.
            capturePicUri = Uri.fromFile(new File(filePath));
        }
        return capturePicUri;
    }
}
