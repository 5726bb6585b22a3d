/*
 * Binds one contact row in a contact picker and serves as the base of ContactsTitleHolder. The
 * holder's tag must be a MembersSourceConfig, which can grey out a number that is already
 * selected. Otherwise the contact's own checked flag picks the background and tick icon. A tap
 * sends 600004 with the adapter position.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.util.Objects;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系人选择器，内容
 * 
 */
@ContentView(R.layout.item_contacts_content)
public class ContactsContentHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_contact)
    private ImageView avatarImage;
    @ViewInject(R.id.v_user_icon)
    private ImageView valvirioIcon;
    @ViewInject(R.id.contact_name)
    private TextView nameText;
    @ViewInject(R.id.contact_phone)
    private TextView phoneText;
    @ViewInject(R.id.item_divider)
    private View divider;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;

    /**
     * Kept after setItem so ContactsTitleHolder can read the same contact's sort label.
     */
    protected ContactsBaseVO contact;

    public ContactsContentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        contact = (ContactsBaseVO) item;

        MembersSourceConfig config = (MembersSourceConfig) getTag();
        //是否需要设为置灰状态（禁止点击）
        boolean isDisabled = config.isSelected(contact.getDisplayMobile());

        // The row is greyed and disabled only when the number is already selected and isShowAll()
        // is true. A selected number with isShowAll() false falls through to the ordinary checked
        // or unchecked branch.
        if(isDisabled && config.isShowAll()) {
            rootView.setEnabled(false);
            rootView.setBackgroundColor(MmsUtils.getColor(R.color.white_pressed_bg));
            avatarImage.setImageResource(R.drawable.select_enabled);
        }else{
            // Each branch sets enabled, background and icon explicitly, so a view that last showed
            // a disabled contact becomes clickable again.
            if (contact.isChecked()) {
                rootView.setEnabled(true);
                rootView.setBackgroundColor(MmsUtils.getColor(R.color.white_pressed_bg));
                avatarImage.setImageResource(R.drawable.select_normal);
            } else {
                rootView.setEnabled(true);
                rootView.setBackground(MmsUtils.getDrawable(R.drawable.xml_selector_item_select));
                avatarImage.setImageResource(R.drawable.un_select_normal);
            }
        }

        nameText.setText(contact.getContactName());
        phoneText.setText(contact.getDisplayMobile());

        // The divider depends on the next item. For labels A, A, B, the first A keeps its divider
        // and the second hides it because B follows. The final item hides it because nothing
        // follows.
        ContactsBaseVO nextItem = (ContactsBaseVO) getItem(position + 1);
        boolean isLast = nextItem == null || !Objects.equals(nextItem.getSortLabel(), contact.getSortLabel());
        //判断是否最后一条记录的分割线，如果是，则把分隔线隐藏
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);

        valvirioIcon.setVisibility(contact.isValvirioUser() ? View.VISIBLE : View.GONE);
    }

    @Event(value = 2131362331)
    private void onItemClick(View view) {
        EventSender.send(600004, getAdapterPosition());
    }
}
