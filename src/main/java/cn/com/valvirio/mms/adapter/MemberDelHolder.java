/*
 * Binds one member row in a removal list from a ContactsBaseVO. The checked flag sets both the row
 * background and the checkbox, and the avatar, name and number are filled in. A tap does not
 * change the box here; it only sends 600004 with the adapter position, and the box changes when
 * the row is bound again.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 成员item（删除）
 */
@ContentView(R.layout.item_member_manager_del)
public class MemberDelHolder extends AdapterViewHolder {

    @ViewInject(R.id.row_content)
    private RelativeLayout rowContent;
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.img_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.text_content)
    private TextView contentText;

    protected ContactsBaseVO contact;

    public MemberDelHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        contact = (ContactsBaseVO) item;
        // Both branches re-enable the row and set the box explicitly, so a reused view keeps no
        // state from its earlier item.
        if (contact.isChecked()) {
            rowContent.setEnabled(true);
            rowContent.setBackgroundColor(MmsUtils.getColor(R.color.white_pressed_bg));
            checkBox.setChecked(true);
        } else {
            rowContent.setEnabled(true);
            rowContent.setBackground(MmsUtils.getDrawable(R.drawable.xml_selector_item_select));
            checkBox.setChecked(false);
        }

        // Visibility is set on every bind rather than taken from the layout.
        checkBox.setVisibility(View.VISIBLE);

        // The display number is passed along with the head reference, as in the other member
        // holders.
        ImageLoader.loadImageWithPlaceholderFade(contact.getHead(), ImageLoader.SIZE_35, avatarImage, contact.getDisplayMobile());
        nameText.setText(contact.getContactName());
        contentText.setText(contact.getDisplayMobile());
    }

    @Event(value = R.id.row_content)
    private void onDelItemClick(View view) {
        EventSender.send(600004, getAdapterPosition());
    }
}
