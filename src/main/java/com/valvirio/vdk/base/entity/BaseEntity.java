/*
 * Parcelable root type for this package's entities; declares no members.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcelable;

public abstract class BaseEntity implements Parcelable{
}
