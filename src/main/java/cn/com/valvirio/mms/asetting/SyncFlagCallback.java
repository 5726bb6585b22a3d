package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

/**
 * Result of sending the sync flag; the screen applies it in onSyncResult.
 */
class SyncFlagCallback extends Action {
    final SyncDataActivity activity;
    final boolean enabled;

    SyncFlagCallback(SyncDataActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.onSyncResult(response, enabled);
    }
}
