/*
 * Binder stub for IVPushService that stores a registered location provider on the given view
 * model's listener field, replacing any earlier one.
 */
package com.valvirio.vpush.models;

import com.valvirio.vpush.ILocationProvider;
import com.valvirio.vpush.IVPushService;

class PushMsgCallback extends IVPushService.Stub {

    private final PushMsgViewModel viewModel;

    PushMsgCallback(PushMsgViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void registerLocationProvider(ILocationProvider callback) {
        viewModel.listener = callback;
    }

    @Override
    public void setHostUrl(String hostUrl) {
    }
}
