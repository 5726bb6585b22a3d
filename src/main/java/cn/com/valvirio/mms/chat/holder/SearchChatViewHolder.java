/*
 * Binds one chat-room search result: it shows the room name and avatar and, for member matches,
 * the member line with the matched text in blue. The tag holds the current search condition, which
 * is also highlighted in the room name. Tapping the row posts 200002 with the adapter position.
 */
package cn.com.valvirio.mms.chat.holder;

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
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.SearchEntity;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.ex.photo.util.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.item_search_chat)
public class SearchChatViewHolder extends AdapterViewHolder {

    @ViewInject(R.id.text_group_name)
    private TextView groupNameView;
    @ViewInject(R.id.text_contain_member)
    private TextView memberView;
    @ViewInject(R.id.tv_contain)
    private TextView containView;
    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;

    public SearchChatViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T entity) {
        SearchEntity searchInfo = (SearchEntity) entity;
        ChatRoomDto chatInfo = searchInfo.getChatRoomInfo();


        // Room-name matches hide the member lines; member matches show them.
        int visibility = searchInfo.isSearchRoom() ? View.GONE : View.VISIBLE;
        memberView.setVisibility(visibility);
        containView.setVisibility(visibility);

        String roomName = chatInfo.getRoomName();
        groupNameView.setText(roomName);

        String memberName = searchInfo.getMemberName();
        String searchResult = searchInfo.getSearchResult();
        // Example: member "Alice Wong" with result "Wong" gives indexOf 6, so chars 6 to 10 are
        // colored. If the result is not found, i becomes 0 and the span is clamped to the name
        // length, so "Bob" with "Xyzzy" colors 0 to 3.
        if(!TextUtils.isEmpty(searchResult)){
            SpannableString spannableString = new SpannableString(memberName);

            int i = memberName.indexOf(searchResult);
            if(i<0) i = 0;
            spannableString.setSpan(new ForegroundColorSpan(MmsUtils.getColor(R.color.blue)), i, Math.min(i + searchResult.length(), memberName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            memberView.setText(spannableString);
        }

        // The tag holds the raw search condition as a String; a null or empty value skips
        // room-name highlighting.
        String condition = (String) getTag();
        if(!TextUtils.isEmpty(condition)){
            // Only the first occurrence is colored; for example, condition "team" in "Sales team"
            // colors chars 6 to 10.
            if(roomName.contains(condition)){
                SpannableString spannableString = new SpannableString(roomName);
                int startIndex = roomName.indexOf(condition);
                if (startIndex < 0) startIndex = 0;
                spannableString.setSpan(new ForegroundColorSpan(MmsUtils.getColor(R.color.blue)), startIndex,
                        startIndex + condition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupNameView.setText(spannableString);
            }
        }

        String roomHead = chatInfo.getRoomHead();
        long ownerPhone = chatInfo.getOwnerPhone();
        // The owner's phone number is passed along with the room head image.
        ImageLoader.loadImage(roomHead, ImageLoader.SIZE_35, avatarView, String.valueOf(ownerPhone));
    }


    /**
     * Uppercases both strings, compiles the keyword as a regular expression, so characters like .
     * or * keep their regex meaning, and matches it against StringUtils.toSearchText of the
     * uppercased text. Every match range is colored blue on the original string.
     */
    private SpannableString highlight(String search, String keyword) {
        String lowerCase = search.toUpperCase();
        String key = keyword.toUpperCase();
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(StringUtils.toSearchText(lowerCase));
        SpannableString spannableString = new SpannableString(search);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(MmsUtils.getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Event(value = R.id.item_search_chat, type = View.OnClickListener.class)
    private void onItemClick(View view) {
        EventSender.send(200002, getAdapterPosition());
    }

}
