package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the app's lists.
 */
public class NotifyLinearLayoutManager extends LinearLayoutManager {

    public NotifyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
