/*
 * A feedback form with a title and content, sent through ServerRequests.submitSuggestion. The
 * right action-bar button is enabled only when both fields are non-empty, with the content trimmed
 * and the title not. When UserSession reports a logged-in user, a module row is shown. Its choice
 * comes back from ModuleActivity and is mapped to a code by getModuleCode, and the session token
 * and mobile are sent instead of fixed values. The server's reply is re-sent as event 500041 and
 * handled by onSubmit, which either shows a tip dialog and finishes after two seconds or hides
 * loading and shows a failure toast.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.dialog.TipDialog;
import cn.com.valvirio.mms.helper.ServerRequests;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EmojiFilter;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    @ViewInject(R.id.text_choose_module)
    private TextView chooseModuleText;
    @ViewInject(R.id.edit_title)
    EditText titleEdit;
    @ViewInject(R.id.edit_content)
    EditText contentEdit;
    @ViewInject(R.id.fl_choose_module)
    private LinearLayout chooseModuleLayout;
    @ViewInject(R.id.view_1)
    private View divider1;
    @ViewInject(R.id.view_2)
    private View divider2;

    private static final int REQUEST_CODE_MODULE = 100;

    /**
     * Null until ModuleActivity returns a module name; getModuleCode maps it to the code sent.
     */
    String selectedModule;

    boolean moduleEnabled;//标识选择模块标签的显示

    /**
     * Sent as the type when moduleEnabled is false; TYPE_NO is sent when it is true.
     */
    public static final String TYPE_YES = "1";
    public static final String TYPE_NO = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        initViews();
    }

    private void initViews() {
        moduleEnabled = UserSession.isLoggedIn();
        chooseModuleLayout.setVisibility(moduleEnabled ? View.VISIBLE : View.GONE);
        divider1.setVisibility(moduleEnabled ? View.VISIBLE : View.GONE);
        divider2.setVisibility(moduleEnabled ? View.VISIBLE : View.GONE);

        // Starts disabled; the two text watchers below turn it on once both fields have text.
        titleBar.setRightEnable(false);

        // The title is capped at 20 characters and passes through EmojiFilter's input filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(20), EmojiFilter.INPUT_FILTER};
        titleEdit.setFilters(filters);
        titleEdit.requestFocus();
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the content is trimmed. For example, a title of "  " with content "a"
                // enables the button, while content of "  " does not.
                String title = s.toString();
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    titleBar.setRightEnable(true);
                } else {
                    titleBar.setRightEnable(false);
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the title watcher, so whichever field changed last decides the button
                // state.
                String title = titleEdit.getText().toString();
                String content = s.toString().trim();
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
                    titleBar.setRightEnable(true);
                } else {
                    titleBar.setRightEnable(false);
                }
            }
        });
    }

    @Event(R.id.btn_left)
    private void back(View v){
        finish();
    }

    @Event(R.id.btn_right)
    private void sureCommit(View v) {
        // The title is sent untrimmed and the content trimmed, matching the checks that enabled
        // the button.
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString().trim();

        // These fixed values are sent when moduleEnabled is false. A logged-in user's values
        // replace them below.
        String type = TYPE_YES;
        String moduleCode = "0";
        String token = "1000000000000000000";
        String mobile = "13000000000";
        if (moduleEnabled) {
            type = TYPE_NO;
            // This is null when no module was chosen, so a logged-in user who skipped the module
            // row submits a null module code.
            moduleCode = getModuleCode();
            token = UserSession.getAppToken();
            mobile = String.valueOf(UserSession.getMobile());
        }

        // The reply is not handled here; it is re-sent as event 500041, which the @SwitchCase on
        // onSubmit matches.
        ServerRequests.submitSuggestion(title, token, mobile, content, moduleCode, type, new cn.com.valvirio.mms.core.Action() {
            @Override
            public void onResult(JsonResponse resultJson) {
                EventSender.send(500041, resultJson);
            }
        });

    }

    @SwitchCase(value = 500041, info = "提交结果处理")
    private void onSubmit(JsonResponse resultJson) {
        if (resultJson.isSuccess()) {
            TipDialog commitSuccessDialog = buildDialog(TipDialog.class);
            commitSuccessDialog.setDismissable(false);
            commitSuccessDialog.showDialog();
            // The tip dialog stays up for 2000 ms and then the activity finishes.
            x.task().postDelayed(this::finish, 2000);
        } else {
            hideLoading();
            ToastUtils.show(getString(R.string.submit_fail));
        }
    }

    @Event(R.id.fl_choose_module)
    private void chooseModule(View v) {
        toActivityForResult(ModuleActivity.class, REQUEST_CODE_MODULE);
    }

    @Event(R.id.fl_content)
    private void focusContent(View v) {
        // Tapping anywhere in the content area moves focus into the content field.
        contentEdit.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; any result carrying data updates the module, and only a null
        // Intent is skipped.
        switch (requestCode) {
            case REQUEST_CODE_MODULE:
                if (data == null) {
                    return;
                }
                selectedModule = data.getStringExtra("module");
                chooseModuleText.setText(selectedModule);
                // Turns the module label black once a module is chosen.
                chooseModuleText.setTextColor(getResources().getColor(R.color.black));

                String content = contentEdit.getText().toString().trim();
                String title = titleEdit.getText().toString();
                // This path only enables the button; it never disables it.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
                    titleBar.setRightEnable(true);
                }
                break;
            default:;
        }
    }

    private String getModuleCode() {
        // A null or empty selection yields a null code.
        if (TextUtils.isEmpty(selectedModule)) {
            return null;
        }

        // The selection is matched against the localized module names in order. The sms name gives
        // "0", group "1", talkie "2", circle "3" and other "4", and any other text returns null.
        if (selectedModule.equals(getResources().getString(R.string.text_sms))) {
            return "0";
        }
        if (selectedModule.equals(getResources().getString(R.string.text_group))) {
            return "1";
        }
        if (selectedModule.equals(getResources().getString(R.string.text_talkie))) {
            return "2";
        }
        if (selectedModule.equals(getResources().getString(R.string.text_circle))) {
            return "3";
        }
        if (selectedModule.equals(getResources().getString(R.string.text_other))) {
            return "4";
        }

        return null;
    }
}
