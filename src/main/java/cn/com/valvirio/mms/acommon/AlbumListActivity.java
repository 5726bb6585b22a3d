/*
 * Lists the device's image albums. A CursorLoader queries the media store for images grouped by
 * bucket, newest first, and each result is wrapped in an AlbumCursor and shown through a
 * cursor-backed RecyclerView adapter. Tapping an album opens AlbumWallActivity for that bucket,
 * and a selection event closes this screen. The activity owns the current cursor and closes it on
 * loader reset and on destroy.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.AlbumHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MessageListAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.AlbumCursor;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;

import org.xutils.common.util.IOUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_photo_album)
public class AlbumListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

    // 相簿列表的Loader id
    private static final int ALBUM_LOADER_ID = 3;

    @ViewInject(R.id.listView)
    private RecyclerView recyclerView;      // 列表布局

    @ViewInject(R.id.text_no_photo)
    private TextView emptyText;           // 空视图布局

    private MessageListAdapter<AlbumCursor> adapter;
    /**
     * Latest wrapped cursor; it is replaced on every load.
     */
    private AlbumCursor cursorData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        startLoader(ALBUM_LOADER_ID, null, this);
    }

    /**
     * The selection's unbalanced parentheses rely on the query wrapping the selection in
     * parentheses. The SQL then reads mime_type in (five placeholders) group by (bucket_id),
     * giving one row per bucket_id. The five MIME_TYPES values fill the placeholders, and
     * date_added DESC orders the rows.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // 借助selection拼接group by，按相簿分组
        return new CursorLoader(this, AlbumCursor.CONTENT_URI, AlbumCursor.PROJECTION,
                "mime_type in(?,?,?,?,?)) group by (bucket_id", AlbumCursor.MIME_TYPES,
                "date_added DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The raw Loader interface delivers an Object, so it is cast to Cursor before display.
        Cursor cursor = (Cursor) data;
        showAlbums(loader, cursor);
    }

    /**
     * 显示相簿列表
     */
    public void showAlbums(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Each load wraps the new cursor; an empty result swaps the list for the empty text.
        cursorData = new AlbumCursor(cursor);
        if (cursorData.getCount() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The adapter, layout manager and animator are set up only on the first load. Later loads
        // just hand the adapter the new cursor and redraw it.
        if (adapter == null) {
            adapter = new MessageListAdapter<>(this, cursorData);
            adapter.registerViewHolder(AlbumHolder.class);
            recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            // With change animations off, changed rows update in place without the cross-fade.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        } else {
            adapter.setCursor(cursorData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // The loader's data is going away, so the wrapped cursor is closed; closeQuietly swallows
        // any exception from close.
        IOUtil.closeQuietly(cursorData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IOUtil.closeQuietly(cursorData);
    }

    @Event(R.id.text_btn_cancel)
    private void onClickCancel(View v) {
        finish();
    }

    /**
     * Bound through its SwitchCase value 700001. It closes the list and does not use the paths or
     * the flag.
     */
    @SwitchCase(info = "选择了图片后关闭", value = 700001)
    private void selectAlbum(ArrayList<String> paths, boolean isOriginalPhoto) {
        finish();
    }

    /**
     * 进入相簿对应详细图片
     */
    @SwitchCase(info = "item点击事件", value = 700002)
    private void onClickItem(int pos) {
        // A null cursor or an out-of-range position does nothing.
        if (cursorData == null || !cursorData.moveToPosition(pos)) {
            return;
        }
        String path = cursorData.getData();
        String name = cursorData.getBucketName();
        // Only a row with a non-empty path and bucket name opens AlbumWallActivity; the path is
        // checked but not passed on.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
            Intent intent = new Intent(this, AlbumWallActivity.class);
            intent.putExtra("parentName", name);
            intent.putExtra("bucketId", cursorData.getBucketId());
            startActivity(intent);
        }
    }
}
