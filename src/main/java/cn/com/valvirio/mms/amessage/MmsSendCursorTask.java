/*
 * Background task that queries the current thread's conversation rows. On success it sets the
 * window's FLAG_SECURE when at least one row is found and clears it otherwise, so screenshots are
 * blocked only while matching records exist.
 */
package cn.com.valvirio.mms.amessage;

import android.database.Cursor;
import android.view.WindowManager;

import cn.com.valvirio.mms.cursor.ConversationCursor;

import org.xutils.common.task.AbsTask;

class MmsSendCursorTask extends AbsTask<Cursor> {
    final MmsSmsSendActivity activity;

    MmsSendCursorTask(MmsSmsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Cursor doBackground() throws Throwable {
        return ConversationCursor.queryByThread(activity.threadId);
    }

    @Override
    protected void onSuccess(Cursor result) {
        //如果存在符合条件的记录，则屏蔽截屏，否则允许截屏
        int count = result.getCount();
        // The cursor is closed as soon as its count is read, because only the count is needed
        // here.
        result.close();
        if (count > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            //解除不允许截屏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
