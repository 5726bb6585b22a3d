/*
 * Parcelable wrapper around one string, which it also supplies as popup text. A static helper
 * turns a string array into an entity array.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.popup.PopupTextProvider;

public class PopupWindowStringEntity extends BaseEntity implements PopupTextProvider{

    private String mContent;

    public PopupWindowStringEntity(String content){
        mContent = content;
    }

    /**
     * Maps each string to an entity at the same position, e.g. {"a","b"} gives two entities
     * holding "a" and "b".
     */
    public static PopupWindowStringEntity[] createArray(String[] contentArr){
        // When CollectionUtils.isEmpty reports the array empty, the result is null rather than an
        // empty array.
        if(CollectionUtils.isEmpty(contentArr))
            return null;

        PopupWindowStringEntity[] resultArr = new PopupWindowStringEntity[contentArr.length];
        for (int i = 0, length = contentArr.length; i < length ; i++){
            // A null element becomes an entity whose content is null.
            resultArr[i] = new PopupWindowStringEntity(contentArr[i]);
        }
        return resultArr;
    }

    @Override
    public String getPopupWindowShowText() {
        return mContent;
    }


    public static final Parcelable.Creator<PopupWindowStringEntity> CREATOR = new PopupWindowStringEntityCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the single string that writeToParcel wrote.
     */
    protected PopupWindowStringEntity(Parcel in) {
        mContent = in.readString();
    }

    @Override
    public String toString() {
        return "Content : " + mContent;
    }
}
