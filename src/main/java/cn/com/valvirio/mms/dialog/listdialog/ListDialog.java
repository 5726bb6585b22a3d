/*
 * Shows a dialog with a vertical list of text items and routes taps to an optional listener. Items
 * are added with addItem before the views are built. initViews builds the adapter once and later
 * only resets its data. ItemClickListener's default onPreFinish dismisses the dialog before the
 * item click is delivered.
 */
package cn.com.valvirio.mms.dialog.listdialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.core.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_dialog_list)
public class ListDialog extends BaseDialog {

    public List<ListItem> items;

    @ViewInject(R.id.dialog_rv)
    private RecyclerView recyclerView;

    private MultiTypeAdapter<ListItem> adapter;

    private ItemClickListener itemClickListener;

    /**
     * The list is created on the first add. If nothing is added, items stays null when it reaches
     * the adapter.
     */
    public void addItem(ListItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    @Override
    protected void initViews() {
        if (adapter == null) {
            adapter = new MultiTypeAdapter<>(getActivity(), items);
            adapter.registerHolder(ListItemHolder.class);
            // ListItemHolder.press casts its tag to ListDialog, so the dialog itself is handed to
            // the holders here.
            adapter.setExtra(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(items);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public static abstract class ItemClickListener {

        /**
         * Override this to keep the dialog open after a tap. The default dismisses any non-null
         * dialog.
         */
        public void onPreFinish(BaseDialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public abstract void onDialogItemClick(BaseDialog dialog, int position);
    }
}
