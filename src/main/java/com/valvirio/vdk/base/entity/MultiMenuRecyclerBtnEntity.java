/*
 * Parcelable description of a button: width, background, text size, text colour, text and four
 * paddings, all ints except the text. Several constructors set different subsets and every field
 * has a setter. writeToParcel and the Parcel constructor must keep the same nine-field order.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiMenuRecyclerBtnEntity extends BaseEntity {

    /**
     * Sets every field explicitly, so no field keeps its default.
     */
    public MultiMenuRecyclerBtnEntity(int btnWidth, int btnBg, int btnTextSize, int btnTextColor, String btnText, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.mBtnWidth = btnWidth;
        this.mBtnBg = btnBg;
        this.mBtnTextSize = btnTextSize;
        this.mBtnTextColor = btnTextColor;
        this.mBtnText = btnText;
        this.mPaddingLeft = paddingLeft;
        this.mPaddingTop = paddingTop;
        this.mPaddingRight = paddingRight;
        this.mPaddingBottom = paddingBottom;
    }

    /**
     * All four paddings stay at 0.
     */
    public MultiMenuRecyclerBtnEntity(int btnWidth, int btnBg, int btnTextSize, int btnTextColor, String btnText) {
        this.mBtnWidth = btnWidth;
        this.mBtnBg = btnBg;
        this.mBtnTextSize = btnTextSize;
        this.mBtnTextColor = btnTextColor;
        this.mBtnText = btnText;
    }

    /**
     * Width, text size and all paddings stay at 0.
     */
    public MultiMenuRecyclerBtnEntity(int btnBg, int btnTextColor, String btnText) {
        this.mBtnBg = btnBg;
        this.mBtnTextColor = btnTextColor;
        this.mBtnText = btnText;
    }

    /**
     * One value fills all four paddings, e.g. 8 gives left, top, right and bottom of 8 each, while
     * width and text size stay 0.
     */
    public MultiMenuRecyclerBtnEntity(int btnBg, int btnTextColor, String btnText, int padding) {
        this.mBtnBg = btnBg;
        this.mBtnTextColor = btnTextColor;
        this.mBtnText = btnText;
        this.mPaddingLeft = padding;
        this.mPaddingTop = padding;
        this.mPaddingRight = padding;
        this.mPaddingBottom = padding;
    }

    /**
     * Width and text size stay at 0.
     */
    public MultiMenuRecyclerBtnEntity(int btnBg, int btnTextColor, String btnText, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.mBtnBg = btnBg;
        this.mBtnTextColor = btnTextColor;
        this.mBtnText = btnText;
        this.mPaddingLeft = paddingLeft;
        this.mPaddingTop = paddingTop;
        this.mPaddingRight = paddingRight;
        this.mPaddingBottom = paddingBottom;
    }

    /**
     * These initialisers run before any constructor body, so a value a constructor assigns is not
     * overwritten, even though the fields are declared after the constructors.
     */
    private int mBtnWidth = 0;
    private int mBtnBg;
    private int mBtnTextSize = 0;
    private int mBtnTextColor;
    private String mBtnText;
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    public int getBtnWidth() {
        return mBtnWidth;
    }

    public void setBtnWidth(int btnWidth) {
        mBtnWidth = btnWidth;
    }

    public int getBtnBg() {
        return mBtnBg;
    }

    public void setBtnBg(int btnBg) {
        mBtnBg = btnBg;
    }

    public int getBtnTextSize() {
        return mBtnTextSize;
    }

    public void setBtnTextSize(int btnTextSize) {
        mBtnTextSize = btnTextSize;
    }

    public int getBtnTextColor() {
        return mBtnTextColor;
    }

    public void setBtnTextColor(int btnTextColor) {
        mBtnTextColor = btnTextColor;
    }

    public String getBtnText() {
        return mBtnText;
    }

    public void setBtnText(String btnText) {
        mBtnText = btnText;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public static final Parcelable.Creator<MultiMenuRecyclerBtnEntity> CREATOR = new MultiMenuRecyclerBtnEntityCreator();

    /**
     * Nine fields in fixed order, with the text as the only string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBtnWidth);
        dest.writeInt(mBtnBg);
        dest.writeInt(mBtnTextSize);
        dest.writeInt(mBtnTextColor);
        dest.writeString(mBtnText);
        dest.writeInt(mPaddingLeft);
        dest.writeInt(mPaddingTop);
        dest.writeInt(mPaddingRight);
        dest.writeInt(mPaddingBottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must match writeToParcel exactly, since Parcel holds no field names and a misplaced
     * read shifts every later value.
     */
    protected MultiMenuRecyclerBtnEntity(Parcel in) {
        mBtnWidth = in.readInt();
        mBtnBg = in.readInt();
        mBtnTextSize = in.readInt();
        mBtnTextColor = in.readInt();
        mBtnText = in.readString();
        mPaddingLeft = in.readInt();
        mPaddingTop = in.readInt();
        mPaddingRight = in.readInt();
        mPaddingBottom = in.readInt();
    }

}
