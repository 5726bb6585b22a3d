/*
 * Binds a talkie room search result and highlights the search filter text held in the holder's
 * tag. The group name is always shown and the owner avatar is always loaded. A second line, built
 * from the talkie_initiator_number string with the owner phone, appears only when the owner phone
 * is positive and that line contains the filter. Each match is coloured blue from its first
 * occurrence. A tap posts event code 300022 with the adapter position.
 */
package cn.com.valvirio.mms.ui.talkie;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_search_chat)
public class SearchChatHolder extends AdapterViewHolder {

    @ViewInject(R.id.text_group_name)
    private TextView groupNameView;
    @ViewInject(R.id.text_contain_member)
    private TextView containMemberView;
    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;

    public SearchChatHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        TalkieRoomDto room = (TalkieRoomDto)item;
        long ownerPhone = room.getOwnerPhone();
        String groupName = room.getShowRoomName();
        // Plain text is set first so a reused row loses any earlier highlight when the new name
        // has no match.
        groupNameView.setText(groupName);
        ImageLoader.loadImage(room.getOwnerHead(),ImageLoader.SIZE_35,avatarView,String.valueOf(ownerPhone));
        // The member line is hidden up front. It becomes visible again only on a match in the
        // branch below.
        containMemberView.setVisibility(View.GONE);
        // An owner phone of 0 or less returns here. The member line then stays hidden and the
        // group name is not highlighted, even if it matches.
        if(ownerPhone <=0)
            return;
        String containMember = x.app().getString(R.string.talkie_initiator_number, String.valueOf(ownerPhone));
        // The tag is the search filter text. When it is null or empty, nothing is highlighted and
        // containMemberView stays hidden.
        String filterText = (String) getTag();
        if(!TextUtils.isEmpty(filterText)) {
            SpannableString ss;
            if (containMember.contains(filterText)) {
                containMemberView.setVisibility(View.VISIBLE);
                ss = new SpannableString(containMember);
                int index = containMember.indexOf(filterText);
                if (index < 0) {
                    index = 0;
                }
                ForegroundColorSpan span = new ForegroundColorSpan(x.app().getResources().getColor(R.color.blue));
                // The span runs from the first match for the filter's length. For example, a
                // filter of "13" found at index 4 colours characters 4 and 5.
                ss.setSpan(span, index, index + filterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                containMemberView.setText(ss);
            }else{
                containMemberView.setVisibility(View.GONE);
            }
        }
        // This check is separate from the member-line check, so both lines can be highlighted for
        // the same filter.
        if(!TextUtils.isEmpty(filterText) && groupName.contains(filterText)){
            SpannableString ss;
            ss = new SpannableString(groupName);
            int index = groupName.indexOf(filterText);
            if (index < 0) {
                index = 0;
            }
            ForegroundColorSpan span = new ForegroundColorSpan(x.app().getResources().getColor(R.color.blue));
            ss.setSpan(span, index, index + filterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupNameView.setText(ss);
        }
    }

    @Event(2131362016)
    private void onItemClick(View view) {
        EventSender.send(300022, getAdapterPosition());
    }
}
