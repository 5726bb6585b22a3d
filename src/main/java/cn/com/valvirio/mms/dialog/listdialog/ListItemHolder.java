/*
 * Binds one list-dialog row and handles its tap. setItem resolves the item's resource ids. It
 * hides the divider on the last row and picks a top, middle or bottom background by position.
 * press gets the owning ListDialog from the holder's tag, then either dismisses it or calls the
 * listener.
 */
package cn.com.valvirio.mms.dialog.listdialog;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_list_dialog)
public class ListItemHolder extends AdapterViewHolder {

    @ViewInject(R.id.rootView)
    private FrameLayout rootView;
    @ViewInject(R.id.list_iv)
    private TextView label;
    @ViewInject(R.id.list_view)
    private View divider;
    private ListItem item;

    public ListItemHolder(View view) {
        super(view);
    }

    @Override
    public <T extends cn.com.valvirio.mms.core.ListItem> void setItem(int position,T item) {
        this.item = (ListItem) item;
        this.label.setText(this.item.getText());
        this.label.setTextColor(MmsUtils.getColor(this.item.getTextColor()));
        // The resolved dimension is applied in pixel units, so it is not scaled again as sp.
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, MmsUtils.getDimension(this.item.getTextSize()));
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        int visibility = this.item.isLast() ? View.INVISIBLE : View.VISIBLE;
        divider.setVisibility(visibility);
        rootView.setClickable(this.item.isClickable());
        int bgRes;
        // Position 0 wins over isLast. A one-item list gets the top background while its divider
        // is still hidden.
        if (position == 0) {
            bgRes = R.drawable.xml_selector_dialog_top;
        } else if (!this.item.isLast()) {
            bgRes = R.drawable.xml_selector_dialog_middle;
        } else {
            bgRes = R.drawable.xml_selector_dialog_bottom;
        }
        Drawable tmp =  ContextCompat.getDrawable(x.app(), bgRes);
        rootView.setBackground(tmp);
    }

    @Event({R.id.rootView})
    private void press(View v) {
        ListDialog dialog = (ListDialog) getTag();
        ListDialog.ItemClickListener listener = dialog.getItemClickListener();
        if (listener == null) {
            dialog.dismiss();
        } else {
            listener.onPreFinish(dialog);
            // onPreFinish runs first, so with the default listener the dialog is already dismissed
            // when onDialogItemClick gets the adapter position.
            listener.onDialogItemClick(dialog, getAdapterPosition());
        }
    }
}
