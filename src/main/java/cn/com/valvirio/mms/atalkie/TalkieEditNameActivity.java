/*
 * Renames a talkie room that arrives in the intent under "roomInfo". Input is capped at 20
 * characters and passes through an emoji filter. After each edit, afterTextChanged enables the
 * confirm button and shows the clear icon only while the trimmed text is non-empty. onSure checks
 * the name again and passes it to TalkieRoomHelper.editRoomName. Success arrives as event 300010,
 * which returns the new name as "room_name" with RESULT_OK and closes the screen.
 */
package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.utils.EmojiFilter;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_talkie_edit_name)
public class TalkieEditNameActivity extends BaseTalkieActivity implements TextWatcher {

    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    @ViewInject(R.id.edit_room_name)
    private EditText roomNameEdit;
    @ViewInject(R.id.img_delete)
    private ImageView deleteImage;
    private TalkieRoomDto roomDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        setupViews();
    }

    //完成视图的初始化
    private void setupViews() {
        roomNameEdit.setHint(getString(R.string.hint_talkie_room_name));
        roomDto = (TalkieRoomDto) getSerializable("roomInfo");
       // The starting state is set by hand here because the text watcher is only attached at the
       // end of setupViews. Prefilling the name therefore does not trigger afterTextChanged.
       if (TextUtils.isEmpty(roomDto.getRoomName())){
           titleBar.setRightEnable(false);
       }else {
           roomNameEdit.setText(roomDto.getRoomName());
           // Places the cursor after the prefilled name.
           roomNameEdit.setSelection(roomNameEdit.getText().length());
           deleteImage.setVisibility(View.VISIBLE);
       }

        // The length filter truncates to 20 characters, so pasting a 25-character name keeps its
        // first 20.
        InputFilter[] filters = {new InputFilter.LengthFilter(20), EmojiFilter.INPUT_FILTER};
        roomNameEdit.setFilters(filters);
        roomNameEdit.addTextChangedListener(this);
    }
    /**返回*/
    @Event(R.id.btn_left)
    private void onBack(View view) {
        finish();
    }
    /**确定*/
    @Event(2131361882)
    private void onSure(View view) {
        // Trimming makes a name made only of spaces count as empty, so it is rejected with a
        // toast.
        String newName = roomNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)){
            ToastUtils.show(getString(R.string.can_not_empty));
            return;
        }
        // The emoji check runs again on the final string, separately from the input filter.
        if (EmojiFilter.containsEmoji(newName)){
            ToastUtils.show(getString(R.string.not_input_emoji));
            return;
        }
        // The screen stays open here; it closes only when the success event 300010 arrives.
        TalkieRoomHelper.editRoomName(roomDto.getRoomId(),newName);
    }
    /**
     * 删除
     */
    @Event(R.id.img_delete)
    private void onDelete(View v){
        // Clearing the text fires afterTextChanged, which hides this icon and disables the confirm
        // button.
        roomNameEdit.setText("");
    }
    /**
     * 修改对讲房间名称成功
     */
    @SwitchCase(info = "修改对讲房间名称成功", value = 300010)
    private void onEditRoomNameSuccess(String roomName) {
        ToastUtils.show(getString(R.string.modify_success));
        Intent intent = new Intent();
        intent.putExtra("room_name", roomName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the same trimmed-empty test as onSure, so the confirm button is enabled exactly
        // when onSure would not reject the name for being empty.
        String roomName = roomNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)){
            titleBar.setRightEnable(false);
            deleteImage.setVisibility(View.GONE);
        }else {
            titleBar.setRightEnable(true);
            deleteImage.setVisibility(View.VISIBLE);
        }
    }
}
