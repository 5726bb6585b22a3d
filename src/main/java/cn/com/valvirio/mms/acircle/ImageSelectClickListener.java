/*
 * Click handler for one album cell that toggles its path in the activity's selectedPaths and
 * updates the cell's check icon. It then refreshes the title count and enables the confirm button
 * only while something is selected. Each instance is bound to one path and one view holder.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Context;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;

class ImageSelectClickListener implements View.OnClickListener {

    final CircleShowAllImageActivity.AlbumCursorAdapter adapter;
    final String path;
    final CircleShowAllImageActivity.AlbumCursorAdapter.AlbumViewHolder holder;
    final Context context;

    ImageSelectClickListener(CircleShowAllImageActivity.AlbumCursorAdapter adapter, String path, CircleShowAllImageActivity.AlbumCursorAdapter.AlbumViewHolder holder, Context context) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // 点击图片时，如果已存在，删除选中图片
        if (adapter.activity.selectedPaths.contains(path)) {
            adapter.activity.selectedPaths.remove(path);
            holder.checkView.setImageResource(R.drawable.ic_un_select_solid_t);
        } else { // 如果不存在，添加选中图片
            // Cap of nine: with 9 already selected, tapping a new image shows must_under_nine and
            // returns before the title or button changes.
            if (adapter.activity.selectedPaths.size() == 9) {
                ToastUtils.show(adapter.activity.getResources().getString(R.string.must_under_nine));
                return;
            } else {
                adapter.activity.selectedPaths.add(path);
                holder.checkView.setImageResource(R.drawable.ic_select_solid);
            }
        }
        // For example, three selected gives the select_ok text, then " 3 ", then the pictures
        // text.
        adapter.activity.titleText.setText(context.getString(R.string.select_ok) + " "
                + adapter.activity.selectedPaths.size() + " " + context.getString(R.string.pictures));
        // Deselecting the last image drops the size to 0 and disables the button.
        if (adapter.activity.selectedPaths.size() <= 0) {
            adapter.activity.titleBar.setRightEnable(false);
        } else {
            adapter.activity.titleBar.setRightEnable(true);
        }
    }

}
