/*
 * Carries out one chosen avatar source after a successful result: the stored step selects either
 * taking a photo or picking and cropping an image through the activity's view model.
 */
package com.valvirio.vdk.module.login.activity;

import com.valvirio.vdk.support.callback.EmptyResultCallback;

class SetupPersonInfoStepTask extends EmptyResultCallback<Void, Void> {
  final int step;
  final SetupPersonInfoActivity activity;

  SetupPersonInfoStepTask(SetupPersonInfoActivity activity, int step) {
    this.activity = activity;
    this.step = step;
  }

  @Override
  public void onSuccess(Void param) {
    // Step 0 takes a default-size photo, step 1 picks and crops an image, and any other value
    // falls through to default without acting.
    switch (step) {
      case 0:
        activity.getViewModel().takePhotoWithDefaultSize(activity);
        break;
      case 1:
        activity.getViewModel().pickAndCrop(activity);
        break;
      default:
        break;
    }
  }
}
