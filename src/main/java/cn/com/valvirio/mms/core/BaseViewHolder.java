package cn.com.valvirio.mms.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the app's lists. SlideRecyclerView asks isDraggable before it lets a row slide.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public boolean isDraggable() {
        return false;
    }

    /**
     * Called by the adapter when the row is recycled, with the adapter's data.
     */
    public void onBindData(Object data) {
    }
}
