/*
 * Shows the same member row as AtMemberHolder in a layout that also has a header, and fills that
 * header with the member's sort label.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_at_title)
public class AtTitleHolder extends AtMemberHolder{

    @ViewInject(R.id.text_at_title)
    private TextView titleView;

    public AtTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        // super.setItem must run first because it sets member, which the label lookup reads.
        super.setItem(position, item);
        String sortLabel = member.getSortLabel();
        titleView.setText(sortLabel);
    }
}
