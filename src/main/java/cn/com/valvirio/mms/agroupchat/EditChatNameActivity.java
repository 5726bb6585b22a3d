/*
 * Edits a group room's name. The room arrives as a serialized ChatRoomDto under the roomInfo
 * extra, but the edit box is filled from the database copy fetched by its id. The confirm action
 * checks the trimmed text and asks ChatRoomService to rename the room. The page then stays open
 * until the 200014 case shows success and finishes, or a 210000 case with SET_NAME shows a failure
 * toast. Typing is capped at 20 characters and emoji are filtered as they are entered.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EmojiFilter;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：编辑群聊名称页面
 */
@ContentView(R.layout.layout_talkie_edit_name)
public class EditChatNameActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    SingleActionBar singleActionBar;
    @ViewInject(R.id.text_room)
    private TextView roomText;
    @ViewInject(R.id.img_delete)
    ImageView deleteTextImg;
    @ViewInject(R.id.edit_room_name)
    EditText roomEdit;

    private ChatRoomDto roomInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initData();
        initViews();
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            roomInfo = (ChatRoomDto) intent.getExtras().getSerializable("roomInfo");
        }
        if(roomInfo == null){
            finish();
        }
    }

    private void initViews(){

        // Re-reading the room by id shows the latest stored name rather than the one carried in
        // the passed DTO.
        ChatRoomDto roomDto = ChatRoomDao.getRoomById(roomInfo.getId());

        roomEdit.setText(roomDto.getRoomName());
        // Places the caret after the last character, so typing appends to the current name.
        roomEdit.setSelection(roomEdit.getText().toString().length());

        singleActionBar.setTitleText(R.string.edit_chat_name);
        roomText.setText(R.string.chat_name);
        roomEdit.setHint(getString(R.string.hint_chat_room_name));
        // The clear icon starts hidden when the name is empty and visible otherwise.
        // ChatNameWatcher, attached below, handles later changes.
        boolean isVisibility = TextUtils.isEmpty(roomEdit.getText().toString());

        int visibility = isVisibility ? View.GONE : View.VISIBLE;

        deleteTextImg.setVisibility(visibility);
        // LengthFilter caps the text at 20 chars, and EmojiFilter.INPUT_FILTER runs alongside it
        // on every edit.
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(20),
                EmojiFilter.INPUT_FILTER};

        roomEdit.setFilters(filter);

        roomEdit.addTextChangedListener(new ChatNameWatcher(this));
    }

    /**
     * 返回
     * @param view
     */
    @Event(R.id.btn_left)
    private void onBack(View view) {
        finish();
    }

    /**
     * 确认修改群名
     * @param view
     */
    @Event(R.id.btn_right)
    private void onSure(View view) {

        // Whitespace-only input trims to empty and is rejected; for example, "  team  " is sent as
        // "team".
        String roomName = roomEdit.getText().toString().trim();
        if(TextUtils.isEmpty(roomName)){
            ToastUtils.show(getString(R.string.can_not_empty));
            return;
        }
        // Emoji are checked again on the final text, in addition to the input filter.
        if (EmojiFilter.containsEmoji(roomName)) {
            ToastUtils.show(getString(R.string.not_input_emoji));
            return;
        }
        // The request carries the room id, the user's mobile from UserSession and the new name.
        // Nothing is changed locally here.
        ChatRoomService.setRoomName(roomInfo.getId(),UserSession.getMobile(),roomName);
    }


    /**
     * 编辑群聊反馈
     * @param roomDto
     */
    @SwitchCase(value = 200014,info = "修改房间名称成功反馈")
    private void editName(ChatRoomDto roomDto){
        ToastUtils.show(getString(R.string.modify_success));
        finish();
    }


    @SwitchCase(value = 210000, info = "修改房间名称失败")
    private void editFailed(VMessage.Op op) {

        if (op == VMessage.Op.SET_NAME) {
            ToastUtils.show(getString(R.string.modify_fail));
        }
    }


    @Event(R.id.img_delete)
    private void onClearName(View view) {
        if (!TextUtils.isEmpty(roomEdit.getText().toString())) {
            roomEdit.setText("");
        }
    }
}
