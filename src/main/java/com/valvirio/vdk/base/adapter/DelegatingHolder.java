/*
 * Wrapper holder whose itemView is an outer container, such as a slide-menu layout, while binding,
 * extras and slide handling are forwarded to the holder built for the inner content view.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.Map;

class DelegatingHolder<Entity> extends BaseViewHolder<Entity> {

    // item的viewHolder直接委托给原始holder去处理
    private BaseViewHolder delegate;

    DelegatingHolder(View itemView,
                     View.OnClickListener clickListener,
                     View.OnLongClickListener longClickListener,
                     BaseViewHolder delegate) {
        super(itemView, clickListener, longClickListener);

        this.delegate = delegate;
        // The super constructor's initView call is a no-op here, so the delegate's initView is
        // applied to the outer view instead.
        this.delegate.initView(itemView);
    }

    @CallSuper
    @Override
    public void bindData(Entity object, int position) {
        delegate.bindData(object, position);
    }

    @Override
    public void setExtras(@NonNull Map<String, Object> extras) {
        // Extras go only to the delegate; the wrapper's own extras stay unset.
        delegate.setExtras(extras);
    }

    @Override
    protected void initView(View itemView) {
        // do nothing
    }

    @Override
    public boolean handleSlide(boolean isSliding) {
        return delegate.handleSlide(isSliding);
    }
}
