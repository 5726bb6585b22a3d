/*
 * Shows one string per list row as text next to a check box. bindData puts the string in the text
 * view, and handleSlide copies the selection flag into the check box. MobileItemHolder_ViewBinding
 * fills both view fields, so they must be bound before either method runs.
 */
package com.valvirio.vdk.module.login.holder;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.adapter.BaseViewHolder;

public final class MobileItemHolder extends BaseViewHolder<String> {
    @BindView(R.layout.layout_item_switch)
    CheckBox mSelectCb;
    @BindView(R.layout.item_slide_del_group_chat)
    TextView mMobileTv;

    public MobileItemHolder(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        Log.e("", "" + getLayoutId());
    }

    @Override
    protected void initView(View itemView) {

    }

    @Override
    public void bindData(String data, int position) {
        mMobileTv.setText(data);
    }

    @Override
    public boolean handleSlide(boolean isSelected) {
        // The check box only follows isSelected, and the method returns true for either value of
        // the flag.
        mSelectCb.setChecked(isSelected);
        return true;
    }

    public static int getLayoutId() {
        return com.valvirio.vdk.R.layout.login_item_select_mobile;
    }
}
