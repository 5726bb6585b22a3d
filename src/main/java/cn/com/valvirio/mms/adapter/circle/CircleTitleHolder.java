/*
 * Binds the header row of a circle section. View types 0, 3 and 6 pick the title text, and the
 * dto's more flag decides whether the "more" link shows and whether the header can be tapped at
 * all. Taps on the link and on the tip area go to CircleTitleMoreClickListener and
 * CircleTitleClickListener, which map the same three view types to the values 0, 1 and 2.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.CircleListDto;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_circle_title_item)
public class CircleTitleHolder extends AdapterViewHolder {

    @ViewInject(R.id.txt_circle_title)
    private TextView titleView;

    @ViewInject(R.id.layout_tip)
    private RelativeLayout tipLayout;

    @ViewInject(R.id.txt_circle_more)
    private TextView moreView;


    public CircleTitleHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        CircleListDto dto = (CircleListDto) item;
        boolean hasMore = dto.getMore();
        int viewType = getItemViewType();
        // Any other view type leaves the title text as it was.
        switch (viewType) {
            case 0:
                titleView.setText(R.string.circle_my_create);
                break;
            case 3:
                titleView.setText(R.string.circle_my_join);
                break;
            case 6:
                titleView.setText(R.string.circle_friend_create);
                break;
        }

        // Set before the clickable flags, as setting a listener makes a view clickable again.
        moreView.setOnClickListener(new CircleTitleMoreClickListener(this));
        tipLayout.setOnClickListener(new CircleTitleClickListener(this));

        // Without more items the link is removed from the layout (GONE) and both views are made
        // unclickable, so the listeners set above receive no taps.
        if (hasMore) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setClickable(true);
            tipLayout.setClickable(true);
        } else {
            moreView.setVisibility(View.GONE);
            moreView.setClickable(false);
            tipLayout.setClickable(false);
        }
    }

    @Override
    public boolean isDraggable() {
        return false;
    }
}
