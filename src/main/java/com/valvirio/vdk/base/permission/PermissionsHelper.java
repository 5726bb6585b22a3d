/*
 * Runs the permission flow shared by the activity and fragment helpers. hintRequestPermissions
 * first shows a rationale popup whose OK re-enters requestPermissions through RetryCallback.
 * requestPermissions asks the system through RxPermissions and, on denial, shows through
 * PermissionResultCallback the reject popup, whose OK opens the app's settings screen through
 * SettingsReturnCallback. Both popups are built lazily, reused across calls and dropped by
 * release, and both are anchored to a view the subclass supplies. Subclasses must set application
 * and rxPermissions before any request.
 */
package com.valvirio.vdk.base.permission;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valvirio.vdk.R;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.support.callback.ResultCallback;
import com.valvirio.vdk.support.widget.popup.TitleInquiryPopup;

public abstract class PermissionsHelper implements PermissionRequester {

    /**
     * Set by the subclass constructor; used for resources, the app label and starting the settings
     * screen.
     */
    protected ViewModelApplication application;
    protected RxPermissions rxPermissions;

    /**
     * Created on first use and then reused, so its title and message texts are fixed when it is
     * built.
     */
    private TitleInquiryPopup rationalePopup;
    private TitleInquiryPopup rejectPopup;

    @CallSuper
    public void release() {
        // After release each popup is null and is rebuilt with fresh texts on the next show.
        if (rationalePopup != null) {
            rationalePopup.release();
            rationalePopup = null;
        }
        if (rejectPopup != null) {
            rejectPopup.release();
            rejectPopup = null;
        }
    }

    public boolean isPopupShowing() {
        // True while either popup is on screen; false when neither has been created yet.
        return isPopupVisible(rationalePopup) || isPopupVisible(rejectPopup);
    }

    private boolean isPopupVisible(TitleInquiryPopup popup) {
        return popup != null && popup.isShowing();
    }

    /**
     * Shows an inquiry popup explaining why the permissions are needed before requesting any
     * missing ones, and notifies the result.
     */
    @Override
    public void hintRequestPermissions(ResultCallback<Void, Void> callback, String... permissions) {
        // With nothing missing the caller gets onSuccess at once and no popup appears; an empty
        // permissions array counts as nothing missing.
        if (hasMissingPermission(permissions)) {
            // Cancel in the rationale popup ends in the caller's onFailure; OK runs the missing
            // check again and requests through requestPermissions.
            showRationalePopup(new RetryCallback(this, callback, permissions));
        } else if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Request permissions, send request, and notify result.
     */
    @Override
    public void requestPermissions(ResultCallback<Void, Void> callback, String... permissions) {
        if (hasMissingPermission(permissions)) {
            // The missing check only decides whether to ask; the full array, already granted
            // entries included, goes to RxPermissions.
            requestWithRxPermissions(new PermissionResultCallback(this, callback), permissions);
        } else if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @SuppressLint("CheckResult")
    private void requestWithRxPermissions(ResultCallback<Void, Void> callback, String[] permissions) {
        // RxPermissions emits true only when every requested permission is granted, so one denial
        // among several takes the failure path.
        rxPermissions.request(permissions).subscribe((Boolean granted) -> {
                    if (granted) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(null);
                    }
                }
        );
    }

    /**
     * @return Whether permissions missing or not.
     */
    private boolean hasMissingPermission(String... permissions) {
        // Empty input is treated as nothing to request.
        if (CollectionUtils.isEmpty(permissions)) {
            return false;
        }
        for (String permission : permissions) {
            // Stops at the first permission for which rxPermissions.isGranted returns false.
            if (!rxPermissions.isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Show popup hint the user why need there permissions.
     */
    private void showRationalePopup(ResultCallback<Void, Void> callback) {
        if (rationalePopup == null) {
            rationalePopup = new PermissionsPopup(application);
            Resources $ = application.getResources();

            // The app label is read as a string resource and inserted into both the title and the
            // message.
            String appName = $.getString(application.getApplicationInfo().labelRes);
            String title = $.getString(R.string.request_permissions_pop_title, appName);
            String message = $.getString(R.string.request_permissions_pop_message, appName);

            rationalePopup.setTitleText(title);
            rationalePopup.setMessageText(message);
            rationalePopup.setOkText(R.string.confirm);
            rationalePopup.setCancelText(R.string.cancel);
        }
        // Bound on every call so the current callback receives the result.
        rationalePopup.setBtnClickListener((Integer viewId) -> {
            // Any other view id is ignored, so the callback hears nothing for it.
            if (viewId == R.id.pop_ok_tv) {
                callback.onSuccess(null);
            } else if (viewId == R.id.pop_cancel_tv) {
                callback.onFailure(null);
            }
        });
        // The popup is anchored to the subclass's view each time it is shown.
        rationalePopup.show(getAnchorView());
    }

    /**
     * Show popup reminding the user that permissions has reject and will show popup to guide
     * system setting.
     */
    final void showRejectPopup(ResultCallback<Void, Void> callback) {
        if (rejectPopup == null) {
            rejectPopup = new PermissionsPopup(application);
            rejectPopup.setTitleText(R.string.reject_permissions_pop_title);

            Resources $ = application.getResources();
            String appName = $.getString(application.getApplicationInfo().labelRes);
            // The app label fills both placeholders in the reject message.
            String message = $.getString(R.string.reject_permissions_pop_message, appName, appName);

            rejectPopup.setMessageText(message);
            rejectPopup.setOkText(R.string.enter_setting);
            // Here the cancel button is labelled confirm, and pressing it still reports failure to
            // the caller.
            rejectPopup.setCancelText(R.string.confirm);
        }
        // Bound on every call so the current callback receives the result.
        rejectPopup.setBtnClickListener((Integer viewId) -> {
            if (viewId == R.id.pop_ok_tv) {
                callback.onSuccess(null);
            } else if (viewId == R.id.pop_cancel_tv) {
                callback.onFailure(null);
            }
        });
        rejectPopup.show(getAnchorView());
    }

    /**
     * Open Application system permissions settings screen.
     */
    final void openAppSettings() {
        // Opens the system details screen for this package; the caller's callback gets no result
        // on this path.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + application.getPackageName()));
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Get the view to attach the popup.
     *
     * @return View object.
     */
    protected abstract View getAnchorView();
}
