package cn.com.valvirio.mms.core;

/**
 * A row of a MultiTypeAdapter. The view type picks the holder; the adapter marks the last row
 * before it binds.
 */
public class ListItem {

    private boolean last;

    public int getViewType() {
        return 0;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
