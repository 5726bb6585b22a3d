/*
 * Holds one list-dialog row: its text, a size resource id, a color resource id and a clickable
 * flag. It reports a single view type, 0. ListItemHolder turns the resource ids into real values.
 * Rows are clickable unless the four-argument constructor or setClickable turns that off.
 */
package cn.com.valvirio.mms.dialog.listdialog;

import cn.com.valvirio.mms.R;

public class ListItem extends cn.com.valvirio.mms.core.ListItem {
    private String text;
    private int textSize;
    private int textColor;
    private boolean clickable = true;

    public ListItem(String text, int textSize, int textColor) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /**
     * Defaults to the text_size dimension and the blue color resource.
     */
    public ListItem(String text) {
        this(text, R.dimen.text_size, R.color.blue);
    }

    public ListItem(String text, int textSize, int textColor, boolean clickable) {
        this(text, textSize, textColor);
        this.clickable = clickable;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
