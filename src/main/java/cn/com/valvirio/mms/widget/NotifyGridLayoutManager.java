package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager of the app's member grids.
 */
public class NotifyGridLayoutManager extends GridLayoutManager {

    public NotifyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
