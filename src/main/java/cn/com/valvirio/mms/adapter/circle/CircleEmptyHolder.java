/*
 * Fills the placeholder row of an empty circle section. It chooses the tip text from the view type
 * (2 or 5) and wires a CircleEmptyClickListener that reads the same type when tapped.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子空白页
 */
@ContentView(R.layout.layout_circle_nodate_item)
public class CircleEmptyHolder extends AdapterViewHolder {

    @ViewInject(R.id.txt_circle_create)
    private TextView createTipView;

    public CircleEmptyHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        int viewType = getItemViewType();
        // For any other view type the tip keeps whatever text the view already had.
        switch (viewType) {
            case 2:
                createTipView.setText(R.string.circle_my_create_tip);
                break;
            case 5:
                createTipView.setText(R.string.circle_my_join_tip);
                break;
        }
        // A new listener replaces the previous one on each bind.
        createTipView.setOnClickListener(new CircleEmptyClickListener(this));
    }

    @Override
    public boolean isDraggable() {
        return false;
    }
}
