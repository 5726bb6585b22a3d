package cn.com.valvirio.mms.widget;

import android.view.View;

import cn.com.valvirio.mms.widget.addressee.ViewSpan;

/**
 * Span showing an @mention as a view in the input text; it carries the mentioned object.
 */
public class AtViewSpan extends ViewSpan {

    private final Object obj;

    public AtViewSpan(View view, int maxWidth, Object obj) {
        super(view, maxWidth);
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
