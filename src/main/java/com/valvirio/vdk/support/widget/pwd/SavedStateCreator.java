/*
 * Rebuilds GesturePwdView.SavedState from a Parcel; the untyped Parcelable.Creator methods
 * delegate to typed helpers that return SavedState objects and arrays.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createSavedState(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newSavedStateArray(size);
  }

  public GesturePwdView.SavedState createSavedState(Parcel source) {
    return new GesturePwdView.SavedState(source);
  }

  public GesturePwdView.SavedState[] newSavedStateArray(int size) {
    // The array's elements start as null.
    return new GesturePwdView.SavedState[size];
  }

}
