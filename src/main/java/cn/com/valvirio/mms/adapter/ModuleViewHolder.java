/*
 * Binds one module row from a ModuleEntity: the module name plus a selected or unselected mark. A
 * click marks this row at once and posts the module name, not the position. Other rows keep their
 * marks until they are bound again.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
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

@ContentView(R.layout.item_module)
public class ModuleViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.image_select)
    private ImageView selectImage;
    @ViewInject(R.id.text_module)
    private TextView moduleText;
    /**
     * Stored so the click handler sends the name of the row last bound to this holder.
     */
    private String name;

    public ModuleViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        ModuleEntity entity = (ModuleEntity) item;
        name = entity.getName();
        moduleText.setText(name);
        if (entity.isChecked())
        {
            selectImage.setBackgroundResource(R.drawable.ic_select);
        } else
        {
            selectImage.setBackgroundResource(R.drawable.ic_unselect_default);
        }
    }

    @Event(2131362118)
    private void onItemClick(View view)
    {
        // Only this row's mark changes here; marks on other rows change only when they are
        // rebound.
        selectImage.setBackgroundResource(R.drawable.ic_select);
        EventSender.send(500001, name);
    }
}
