/*
 * Renders one selectable ModuleEntity row, with its name as text and a selected or unselected
 * image chosen by isChecked. The name is cached at bind time, and a tap posts it together with the
 * holder's adapter position through EventSender.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.entity.ModuleEntity;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_valvirio_mobile_list)
public class MobileListHolder extends AdapterViewHolder {

    @ViewInject(R.id.text_mobile)
    private TextView mobileText;

    @ViewInject(R.id.image_select)
    private ImageView selectImage;

    @ViewInject(R.id.item_check_mobile)
    private FrameLayout itemCheckLayout;

    /**
     * Name of the row last bound; it is sent on click.
     */
    private String mobileName;

    public MobileListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        ModuleEntity moduleEntity = (ModuleEntity) item;
        mobileName = moduleEntity.getName();
        mobileText.setText(mobileName);
        if (moduleEntity.isChecked()) {
            selectImage.setImageResource(R.drawable.select_normal);
        } else {
            selectImage.setImageResource(R.drawable.un_select_normal);
        }
    }

    @Event(R.id.item_check_mobile)
    private void onItemClick(View view) {
        // getAdapterPosition is called when the row is tapped rather than cached at bind. The
        // circle holders do the opposite and save the bind position in a field.
        EventSender.send(500017, getAdapterPosition(), mobileName);
    }

}
