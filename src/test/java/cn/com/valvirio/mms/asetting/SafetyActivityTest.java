package cn.com.valvirio.mms.asetting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.GestureLockView;
import cn.com.valvirio.mms.acommon.NumberLockView;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.widget.LockPatternView;
import cn.com.valvirio.mms.widget.NumberKeyboard;

import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Safety (SafetyActivity): the number and gesture locks are set, asked for and turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        LoginSteps.startServer();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
    }

    @After
    public void clearProcess() throws Exception {
        LoginSteps.clearProcess();
    }

    @Test
    public void aNumberLockIsAskedForOnReturnAndTurnedOffWithItsCode() throws Exception {
        // I4 (and A7): number lock on, asked for on return, a wrong code refused, then off
        ActivityController<MainActivity> main = meTab();
        click(main.get(), R.id.layout_safe_pro);
        ActivityController<SafetyActivity> safety = follow(main, SafetyActivity.class);
        assertEquals(safety.get().getString(R.string.no_open), text(safety.get(), R.id.text_open_type));
        click(safety.get(), R.id.layout_set_num);
        ActivityController<PwdOpenActivity> open = follow(safety, PwdOpenActivity.class);
        assertFalse(open.get().findViewById(R.id.text_num_pwd).isShown());
        tapSwitch(open.get().findViewById(R.id.switch_start_pwd));
        click(open.get(), R.id.num_pwd_item);
        ActivityController<NumLockOnActivity> on = follow(open, NumLockOnActivity.class);
        keys(on.get().findViewById(R.id.num_keyboard), "2468");
        later(300);
        assertEquals(on.get().getString(R.string.plz_reenter_your_pwd), text(on.get(), R.id.text_num_des));
        keys(on.get().findViewById(R.id.num_keyboard), "2468");
        assertEquals("2", ConfigDao.getValue("openType"));
        assertEquals("2468", ConfigDao.getValue("safePwd"));
        assertTrue(on.get().isFinishing());

        // the user leaves the app and comes back to it
        ActivityController<SafetyActivity> shown = follow(on, SafetyActivity.class);
        assertEquals(shown.get().getString(R.string.number), text(shown.get(), R.id.text_open_type));
        shown.pause().stop();
        AppHost.idle();
        shown.restart().resume();
        // the app checks again 200 ms after it was left that the lock is shown
        AppHost.idleUntil(() -> false, 300);
        NumberLockView lock = lockView(shown.get(), NumberLockView.class);
        assertEquals(shown.get().getString(R.string.plz_enter_num_pwd), prompt(lock, R.id.text_num_lock_des));
        keys(lock.findViewById(R.id.num_keyboard), "1357");
        assertEquals(shown.get().getString(R.string.re_try), prompt(lock, R.id.text_num_lock_des));
        later(1100);
        assertNotNull(lockView(shown.get(), NumberLockView.class));
        keys(lock.findViewById(R.id.num_keyboard), "2468");
        later(300);
        assertNull(lockView(shown.get(), NumberLockView.class));

        click(shown.get(), R.id.layout_set_num);
        ActivityController<NumLockOffActivity> off = follow(shown, NumLockOffActivity.class);
        keys(off.get().findViewById(R.id.num_keyboard), "1357");
        assertEquals(off.get().getString(R.string.re_try), text(off.get(), R.id.text_num_lock_off_des));
        later(300);
        assertFalse(off.get().isFinishing());
        keys(off.get().findViewById(R.id.num_keyboard), "2468");
        assertTrue(off.get().isFinishing());
        ActivityController<PwdOpenActivity> reopened = follow(off, PwdOpenActivity.class);
        tapSwitch(reopened.get().findViewById(R.id.switch_start_pwd));
        assertEquals("0", ConfigDao.getValue("openType"));
        assertFalse(reopened.get().findViewById(R.id.text_num_pwd).isShown());
    }

    @Test
    public void aGestureLockNeedsFourDotsTwiceAndTheSameGestureToTurnItOff() throws Exception {
        // I4: gesture lock on (too short refused, drawn twice) and off (a wrong gesture refused)
        ActivityController<MainActivity> main = meTab();
        click(main.get(), R.id.layout_safe_pro);
        ActivityController<SafetyActivity> safety = follow(main, SafetyActivity.class);
        click(safety.get(), R.id.layout_set_num);
        ActivityController<PwdOpenActivity> open = follow(safety, PwdOpenActivity.class);
        tapSwitch(open.get().findViewById(R.id.switch_start_pwd));
        click(open.get(), R.id.gesture_item);
        ActivityController<GestureLockOnActivity> on = follow(open, GestureLockOnActivity.class);
        LockPatternView pattern = on.get().findViewById(R.id.gesturepwd_create_lockview);
        draw(pattern, 0, 1, 2);
        assertTrue(on.get().findViewById(R.id.text_gesture_error_des).isShown());
        later(1100);
        draw(pattern, 0, 3, 6, 7, 8);
        assertEquals(on.get().getString(R.string.lockpattern_need_to_confirm), text(on.get(), R.id.text_set_gesture_des));
        draw(pattern, 0, 3, 6, 7, 8);
        assertEquals("1", ConfigDao.getValue("openType"));
        assertTrue(on.get().isFinishing());

        ActivityController<SafetyActivity> shown = follow(on, SafetyActivity.class);
        assertEquals(shown.get().getString(R.string.gesture), text(shown.get(), R.id.text_open_type));
        shown.pause().stop();
        AppHost.idle();
        shown.restart().resume();
        // the app checks again 200 ms after it was left that the lock is shown
        AppHost.idleUntil(() -> false, 300);
        GestureLockView lock = lockView(shown.get(), GestureLockView.class);
        assertEquals(shown.get().getString(R.string.draw_gesture_pwd_pic), prompt(lock, R.id.text_lock_des));
        draw(lock.findViewById(R.id.gesturepwd_create_lockview), 0, 3, 6, 7, 8);
        later(300);
        assertNull(lockView(shown.get(), GestureLockView.class));
        click(shown.get(), R.id.layout_set_num);
        ActivityController<GestureLockOffActivity> off = follow(shown, GestureLockOffActivity.class);
        LockPatternView check = off.get().findViewById(R.id.gesturepwd_create_lockview);
        draw(check, 2, 5, 8, 7);
        assertEquals(off.get().getString(R.string.re_try), text(off.get(), R.id.text_lock_off_des));
        assertFalse(off.get().isFinishing());
        later(1100);
        draw(check, 0, 3, 6, 7, 8);
        assertTrue(off.get().isFinishing());
        follow(off, PwdOpenActivity.class);
    }

    /**
     * Lets the main thread's clock run on, for what the screens post with a delay.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends View> T lockView(android.app.Activity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i)) && content.getChildAt(i).isShown()) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * The text of the lock's prompt line, which shows on the screen.
     */
    private static String prompt(View lock, int id) {
        TextView line = lock.findViewById(id);
        assertTrue(line.getGlobalVisibleRect(new Rect()));
        return line.getText().toString();
    }

    /**
     * Taps the digits on the keypad, which lays its keys out in the lower half of the view: three
     * columns of 1-9 in four rows, 0 in the middle of the last row.
     */
    private static void keys(NumberKeyboard keyboard, String digits) {
        shown(keyboard);
        float rowHeight = keyboard.getHeight() / 8f;
        float columnWidth = keyboard.getWidth() / 3f;
        for (char digit : digits.toCharArray()) {
            int index = digit == '0' ? 10 : digit - '1';
            float x = columnWidth * (index % 3 + 0.5f);
            float y = keyboard.getHeight() / 2f + rowHeight * (index / 3 + 0.5f);
            touch(keyboard, MotionEvent.ACTION_DOWN, x, y);
            touch(keyboard, MotionEvent.ACTION_UP, x, y);
            AppHost.idle();
        }
    }

    /**
     * Draws through the dots (row * 3 + column) of the 3 x 3 grid in a square view.
     */
    private static void draw(LockPatternView view, int... dots) {
        shown(view);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        for (int i = 0; i < dots.length; i++) {
            float x = left + cell * (dots[i] % 3 + 0.5f);
            float y = top + cell * (dots[i] / 3 + 0.5f);
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == dots.length - 1) {
                touch(view, MotionEvent.ACTION_UP, x, y);
            }
        }
        AppHost.idle();
    }

    /**
     * The view laid out and drawn once, as the screen shows it.
     */
    private static void shown(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not laid out: " + view);
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
