/*
 * Shows one draggable overlay button above other apps for a talkie room. Tapping it in the waiting
 * type opens the alert screen, and any other type opens the room screen. getInstance lazily makes
 * a shared instance, and setData should be called before a tap because the click builds its intent
 * from the stored room and caller fields. createFloatView adds the window and ignores calls while
 * it is shown. removeFloatView takes the window away, saves the talking label through AppConstants
 * and drops the shared instance. Dragging moves the window, and releasing snaps it to the left or
 * right side.
 */
package cn.com.valvirio.mms.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.atalkie.TalkieAlertActivity;
import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import org.xutils.common.util.LogUtil;

public class FloatButtonView {
    public static int FLOAT_TYPE_WAITING =1;//点击后跳转到TalkieAlertActivity
    public static int FLOAT_TYPE_TALKING =2;//已经在对讲中了，点击跳转到TalkieRoomActivity
    /**
     * Cleared by removeFloatView, so the next getInstance after a removal builds a new object
     * whose data fields are empty.
     */
    private static FloatButtonView floatButtonView;

    private static WindowManager windowManager;

    private DisplayMetrics dm;
    private WindowManager.LayoutParams params;
    private View floatView;

    /**
     * x and y hold the raw finger position at ACTION_DOWN, and startX and startY hold the window
     * position when the drag began; each move is applied relative to both.
     */
    private int x = 0;
    private int y = 0;
    private int startX = 0;
    private int startY = 0;
    /**
     * With Gravity.CENTER, params.x is measured from the screen centre, so offset is the shift
     * that puts the view against a side: a 1080 px screen and a 200 px view give 440.
     */
    private int offset;
    private int floatType;

    private TalkieRoomDto room;
    private String tipMsg;
    private String headId;
    private long mobile;

    private Boolean isFloatViewShow = false;

    private TextView textDes;

    public static FloatButtonView getInstance() {
        if (null == floatButtonView) {
            floatButtonView = new FloatButtonView();
        }
        return floatButtonView;
    }

    public void setData(TalkieRoomDto room) {
        this.room = room;
    }

    public void setData(TalkieRoomDto room, String tipMsg, String headId, long mobile) {
        this.room = room;
        this.tipMsg = tipMsg;
        this.headId = headId;
        this.mobile = mobile;
    }

    public void createFloatView(Context context, int type) {
        // Any exception, for example from addView, is printed and swallowed; isFloatViewShow then
        // stays false, so a later call can try again.
        try{
        // While a button is showing, the call is ignored, and so is any new type passed in.
        if (isFloatViewShow ) {
            return;
        }

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        params = new WindowManager.LayoutParams();

        // initView reads dm to compute offset, so the display metrics must be filled in first.
        floatView = initView(context, type);
        // API 26 and up gets TYPE_APPLICATION_OVERLAY, API 25 gets TYPE_PHONE and 24 or lower gets
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT>=26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if(Build.VERSION.SDK_INT>24) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // FLAG_NOT_FOCUSABLE 该浮动窗口不会获得焦点，但可以获得拖动
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Starts at the right-hand snap position, matching startX set in initView.
        params.x = offset;
            windowManager.addView(floatView, params);
        isFloatViewShow = true;
        // floatType is recorded only after addView succeeds, and it is the value the click and
        // isShow methods read.
        floatType = type;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View initView(Context mContext, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_float, null);
        textDes = (TextView) view.findViewById(R.id.text_float_des);

        // Measuring without limits gives the view's natural width before it is attached, which
        // offset needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        offset = (dm.widthPixels - view.getMeasuredWidth()) / 2;
        startX = offset;
        // Elapsed talk time, e.g. "12:34"
        if (FLOAT_TYPE_TALKING == type) {
            // Reads the label that removeFloatView last saved through setToken; an empty value
            // shows 00:00.
            String token = AppConstants.getToken();
            if (TextUtils.isEmpty(token)) token = "00:00";
            textDes.setText(token);
        } else {
            textDes.setText(mContext.getString(R.string.wait_listen));
        }

        view.setOnClickListener(clickedView -> {
            // Reads floatType when the tap happens; any type other than waiting opens the room
            // screen with only the room extra.
            if (FLOAT_TYPE_WAITING==floatType) {
                Intent j = new Intent(mContext, TalkieAlertActivity.class);
                j.putExtra("room", room);
                j.putExtra("tipMsg", tipMsg);
                j.putExtra("mobile", mobile);
                j.putExtra("headId", headId);
                // NEW_TASK allows starting from a non-activity context, and REORDER_TO_FRONT
                // brings an existing alert screen forward instead of stacking another.
                j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(j);
            } else {//应答之后
                Intent j = new Intent(mContext, TalkieRoomActivity.class);
                j.putExtra("roomInfo", room);
                j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(j);
            }
            // A tap also removes the overlay, which clears the shared instance.
            removeFloatView();
        });

        view.setOnTouchListener((v, event) -> {
            //获取相对屏幕的坐标，即以屏幕左上角为原点
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE://手指移动的时候更新小悬浮窗的位置
                    // Moves are measured from the down point and added to the drag start: finger
                    // down at 500, now at 560 with startX 440, gives params.x 500.
                    int movedX = (int) (event.getRawX() - x);
                    int movedY = (int) (event.getRawY() - y);
                    params.x = movedX + startX;
                    params.y = movedY + startY;
                    //更新悬浮球控件位置
                    windowManager.updateViewLayout(view, params);
                    break;

                //当手指在屏幕中滑过,检测是否发生了“点击”
                case MotionEvent.ACTION_UP:
                    // A non-negative x snaps right to +offset and a negative x snaps left to
                    // -offset; the second test sees the updated x.
                    if (params.x >= 0) {
                        params.x = offset;//根据类型设计X轴偏移量即可实现居中啦.
                        windowManager.updateViewLayout(view, params);
                    }

                    if (params.x <= 0) {
                        params.x = -offset;
                        windowManager.updateViewLayout(view, params);//刷新
                    }
                    // Compares the snapped position with the drag start. Within 20 px on both axes
                    // it returns false so the click listener runs; otherwise true consumes the
                    // release. Either way the snapped position becomes the next drag start.
                    if (Math.abs(startX - params.x) <= 20 && Math.abs(startY - params.y) <= 20) {
                        startX = params.x;
                        startY = params.y;
                        return false;//当手指移动的时候，返回true，决定不执行onClickListener
                    } else {
                        startX = params.x;
                        startY = params.y;
                        return true;
                    }
            }
            // DOWN and MOVE are not consumed, so the view still gets the events it needs to report
            // a click.
            return false;
        });
        return view;
    }

    public void removeFloatView() {
        LogUtil.d("-- floatView移除");
        try {
            // A null floatView means nothing is shown, so repeated calls do nothing.
            if (floatView != null) {
                LogUtil.i("-- floatView真移除了");
                // Saves the current talking label so that initView shows it when the talking
                // button is created again.
                if (FLOAT_TYPE_TALKING ==floatType) {
                    AppConstants.setToken(textDes.getText().toString());
                }

                windowManager.removeView(floatView);
                floatView = null;
                floatButtonView = null;
                isFloatViewShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFloatView(String tipMsg) {
        try{
        // Does nothing before createFloatView or after removal, because floatView is null then.
        if (floatView != null && textDes != null) {
            textDes.setText(tipMsg);
            windowManager.updateViewLayout(floatView, params);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isShowTalking() {
        // Both checks need the window to be shown and compare the type recorded by
        // createFloatView.
        return isFloatViewShow && FLOAT_TYPE_TALKING ==floatType;
    }
    public boolean isShowWaiting() {
        return isFloatViewShow && FLOAT_TYPE_WAITING ==floatType;
    }
}
