/*
 * Lets the user edit their nickname. The field is prefilled from UserSession, and typing is
 * limited by a 10-character length filter and an emoji filter. On confirm, the trimmed text must
 * pass empty, emoji and illegal-character checks before it is sent through
 * UserSession.updateNicknameRemote. Clicks on the cancel, confirm and clear views reach the
 * private methods through xUtils @Event bindings.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EmojiFilter;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_edit_name)
public class EditNameActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    @ViewInject(R.id.edit_input_name)
    EditText nameInput;

    @ViewInject(R.id.img_clear_nick_name)
    ImageView clearIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        // 设置默认title
        titleBar.setRightEnable(false);
        titleBar.setLeftText(getString(R.string.cancel));
        titleBar.setRightText(getString(R.string.sure));
        titleBar.setTitleText(getString(R.string.edit_name));

        String nickname = UserSession.getNicknameOrSetting();
        nameInput.setText(nickname);
        // 设置光标默认到文字最后
        nameInput.setSelection(nickname.length());
        // Visibility is decided here once, from the prefilled text.
        int iconVisibility = TextUtils.isEmpty(nameInput.getText().toString()) ? View.GONE : View.VISIBLE;
        clearIcon.setVisibility(iconVisibility);

        //限制长度10个字符
        InputFilter[] filters = new InputFilter[2];
        // Filters are installed only after the initial setText, so a stored nickname longer than
        // 10 keeps its full text and nickname.length() stays a valid cursor index; installing them
        // first would shorten the text and leave that index past its end.
        filters[0] = new InputFilter.LengthFilter(10);
        filters[1] = EmojiFilter.INPUT_FILTER;
        nameInput.setFilters(filters);
        nameInput.addTextChangedListener(new EditNameTextWatcher(this));
    }

    @Event(value = R.id.btn_left)
    private void back(View view) {
        finish();
    }

    @Event(value = R.id.btn_right)
    private void saveName(View view) {

        // Trimming makes an all-space entry such as "   " become "" and hit the empty check below.
        String name = nameInput.getText().toString().trim();
        // 验证姓名不能为空
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.can_not_empty));
            return;
        }

        // 验证是否含有表情
        if (EmojiFilter.containsEmoji(name)) {
            ToastUtils.show(getString(R.string.not_input_emoji));
            return;
        }

        // 验证是否有非法字符
        if (StringUtils.hasIllegalCharacters(name)) {
            ToastUtils.show(getString(R.string.not_input_illegal_characters));
            return;
        }

        // The callback is given the activity and the same trimmed name that was validated.
        UserSession.updateNicknameRemote(name, new EditNameRequestCallback(this,name));

    }

    @Event(value = R.id.img_clear_nick_name)
    private void onClear(View view){
       // Clears only when there is text, so an already empty field gets no extra text change.
       if(!TextUtils.isEmpty(nameInput.getText().toString())){
           nameInput.setText("");
       }
    }

}
