package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.valvirio.mms.R;

/**
 * Translucent shade laid over a big picture while its action bar and send bar show.
 */
public class CurtainView extends View {

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.pop_translucence_bg);
    }
}
