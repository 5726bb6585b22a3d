/*
 * Title bar that adds nothing to the base class. It only exposes three constructors; the two- and
 * three-argument ones chain to the base with zero style defaults.
 */
package cn.com.valvirio.mms.widget.actionbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * @description：标准导航栏
 */

public class StandardAction extends BaseActionBarView {

    public StandardAction(@NonNull Context context) {
        super(context);
    }

    public StandardAction(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardAction(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
