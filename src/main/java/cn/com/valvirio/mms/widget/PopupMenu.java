package cn.com.valvirio.mms.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;

/**
 * Menu shown over a long-pressed message. The content view holds the bubble (R.id.messagePop);
 * setTextName fills it with one item per label. An item is a row whose last child is the label,
 * and a tap on it goes to the listener and closes the menu. The popup also keeps what the caller
 * needs when an item is chosen: the message position, the chat message and a QR payload.
 */
public class PopupMenu extends PopupWindow {

    private final ViewGroup menuContainer;
    private int itemBackgroundColor = Color.DKGRAY;
    private int itemHoverBackgroundColor = Color.GRAY;
    private OnMenuItemSelectedListener listener;

    private int position;
    private ChatMsgDto chatMsgDto;
    private String qrString;

    public PopupMenu(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuContainer = (ViewGroup) contentView.findViewById(R.id.messagePop);
        // A background is needed for a tap outside the menu to close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setMenuItemBackgroundColor(int color) {
        this.itemBackgroundColor = color;
    }

    public void setMenuItemHoverBackgroundColor(int color) {
        this.itemHoverBackgroundColor = color;
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextName(int[] resIds) {
        menuContainer.removeAllViews();
        for (int resId : resIds) {
            addItem(menuContainer.getContext().getString(resId));
        }
    }

    public void setTextName(StringSparseSet names) {
        menuContainer.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            addItem(names.get(i));
        }
    }

    private void addItem(String name) {
        LinearLayout item = new LinearLayout(menuContainer.getContext());
        item.setGravity(Gravity.CENTER);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemHoverBackgroundColor));
        background.addState(new int[]{}, new ColorDrawable(itemBackgroundColor));
        item.setBackground(background);

        TextView label = new TextView(menuContainer.getContext());
        label.setText(name);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (10 * menuContainer.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        item.addView(label);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemSelected(v);
                }
            }
        });
        menuContainer.addView(item);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ChatMsgDto getChatMsg() {
        return chatMsgDto;
    }

    public void setChatMsgDto(ChatMsgDto chatMsgDto) {
        this.chatMsgDto = chatMsgDto;
    }

    public String getQrString() {
        return qrString;
    }

    public void setQrString(String qrString) {
        this.qrString = qrString;
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View item);
    }
}
