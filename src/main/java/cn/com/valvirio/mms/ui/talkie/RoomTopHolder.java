/*
 * Room row that uses the top-room layout and otherwise keeps RoomHolder's binding, click codes and
 * draggable setting unchanged.
 */
package cn.com.valvirio.mms.ui.talkie;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.item_talkie_room_top)
public class RoomTopHolder extends RoomHolder {

    public RoomTopHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
    }
}
