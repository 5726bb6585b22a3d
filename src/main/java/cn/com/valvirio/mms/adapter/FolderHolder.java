/*
 * Shows a folder row with only its name from a FileInfo. A tap goes out through EventSender with
 * code 800002 and the adapter position, while file rows send 800003, so the two kinds reach
 * handlers under different codes.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.entity.FileInfo;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_folder)
public class FolderHolder extends AdapterViewHolder {

    @ViewInject(R.id.text_file_name)
    private TextView fileNameText;

    public FolderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        FileInfo fileInfo = (FileInfo) item;
        // Unlike FileHolder, the name is shown untruncated, and no icon or selection state is
        // bound.
        fileNameText.setText(fileInfo.getFileName());
    }

    @Event(value = R.id.item_root)
    private void onClickItem(View view){
        EventSender.send(800002, getAdapterPosition());
    }

}
