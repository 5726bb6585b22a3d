/*
 * Carries an initialisation outcome across Parcel boundaries: a success flag plus a string-keyed
 * map of result values. The map is created empty and filled by callers through getResultMap, and
 * writeToParcel and the Parcel constructor must keep the flag-then-map order in step.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.util.collection.CollectionUtils;

import java.util.Map;

public class AppInitEntity extends BaseEntity {

    private boolean mInitSuccess;
    private Map<String, Object> mResultMap;

    public AppInitEntity(boolean initSuccess){
        mInitSuccess = initSuccess;
        mResultMap = CollectionUtils.newMap();
    }

    public boolean isInitSuccess() {
        return mInitSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        mInitSuccess = initSuccess;
    }

    public Map<String, Object> getResultMap() {
        return mResultMap;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller uses the value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getResultValue(String key){
        return (T) mResultMap.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getResultValue(String key, T defaultValue){
        Object value = getResultValue(key);
        // A key mapped to null still yields null, and the default applies only when the key is
        // absent: with {a=null}, ("a", 5) gives null and ("b", 5) gives 5.
        return value != null || mResultMap.containsKey(key) ? (T) value : defaultValue;
    }

    public static final Parcelable.Creator<AppInitEntity> CREATOR = new AppInitEntityCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mInitSuccess ? (byte) 1 : (byte) 0);
        dest.writeMap(mResultMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AppInitEntity(Parcel in) {
        mInitSuccess = in.readByte() != 0;
        mResultMap = CollectionUtils.newMap();
        // This class's loader resolves any Parcelable or Serializable values stored in the map.
        in.readMap(mResultMap, AppInitEntity.class.getClassLoader());
    }

}
