/*
 * Shows a grid of the image files in one media-store bucket and lets the user choose pictures to
 * send. onCreate reads the bucket name and id from the launching intent and starts a loader.
 * onCreateLoader queries that bucket's images, newest first, and showCursor wraps the result in a
 * MediaCursor and binds it to the grid adapter. Results delivered to onActivityResult update
 * selectedPaths, the cursor's selected ids, the size label and the done button. btnDone either
 * posts the paths as event 700001 and finishes, when originals are chosen, or starts selectTask.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.cursor.MediaCursor;
import cn.com.valvirio.mms.photo.AlbumPicAdapter;
import cn.com.valvirio.mms.photo.AlbumPicAdapter.PicActionListener;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_album_wall)
public class AlbumWallActivity extends BaseActivity implements LoaderManager.LoaderCallbacks{

    /**
     * Wraps the current cursor and tracks the selected rows. It stays null until the first load,
     * and the result and toggle handlers return early while it is null.
     */
    MediaCursor picData;
    private String parentName;
    private long bucketId;
    @ViewInject(R.id.gridView_pic)
    private GridView gridViewPic;
    AlbumPicAdapter adapter;
    /**
     * File paths chosen so far. onActivityResult adds a path only if it is absent, so the list
     * holds no duplicates, and btnDone uses its size.
     */
    ArrayList<String> selectedPaths;
    private int disableColor;
    private int enabledColor;

    @ViewInject(R.id.text_check)
    private TextView textCheck;
    @ViewInject(R.id.text_btn_done)
    private TextView textBtnDone;
    @ViewInject(R.id.text_num)
    private TextView textNum;

    /**
     * sizeSum is the byte total of the selection and is only ever taken from a result intent.
     * count is recomputed from picData before each display.
     */
    long sizeSum = 0;
    boolean isOriginal = false;
    int count = 0;

    /**
     * Both helpers are built with this activity. The task runs from btnDone only when originals
     * are not wanted.
     */
    private AbsTask<ArrayList<String>> selectTask = new SaveAlbumTask(this);
    private PicActionListener selectListener = new AlbumWallSelectListener(this);

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        Intent intent = getIntent();
        parentName = intent.getStringExtra("parentName");
        bucketId = intent.getLongExtra("bucketId", 0);
        disableColor = ContextCompat.getColor(this, R.color.text_btn_disable);
        enabledColor = ContextCompat.getColor(this, R.color.blue);
        selectedPaths = new ArrayList<>();
        // Loader id 3 with no arguments; onCreateLoader uses neither the id nor the arguments.
        startLoader(3, null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // A result that arrives before the first cursor is dropped entirely, including its
            // count and sizeSum.
            if (null == picData) {
                return;
            }
            boolean isSelect = data.getBooleanExtra("isSelect", false);
            boolean isSend = data.getBooleanExtra("isSend", false);
            // Each extra's default is the current value, so a missing extra leaves that field
            // unchanged.
            count = data.getIntExtra("count", count);
            sizeSum = data.getLongExtra("sizeSum", sizeSum);
            isOriginal = data.getBooleanExtra("isOriginal", isOriginal);
            String path = data.getStringExtra("path");
            int currId = data.getIntExtra("id", 0);

            if (isSend) {
                // The done button is disabled first. updateDoneButton below may enable it again
                // when count is above zero, and btnDone then disables it again.
                textBtnDone.setEnabled(false);
            }
            LogUtil.i("isSelect : " + isSelect + " count : " + count + " isOriginal : " + isOriginal);
            if (isSelect) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            } else {
                selectedPaths.remove(path);
            }

            // The row is keyed by the "id" extra, which defaults to 0 when absent.
            picData.setSelected(Integer.valueOf(currId), isSelect);
            adapter.notifyDataSetChanged();
            updateOriginalSize();
            updateDoneButton();
            if (isSend) {
                // The view argument is null here; btnDone never reads it.
                btnDone(null);
            }
        }

    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};

        // The order matches the placeholders: the name, then the bucket id, then the five MIME
        // types, which fill the five-slot IN list.
        String[] selectionArgs = new String[]{parentName, String.valueOf(bucketId), "image/jpeg", "image/png", "image/gif", "image/jpg", "image/*"};
        String selectionClause = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? and " + MediaStore.Images.Media.BUCKET_ID + "=? and (" + MediaStore.Images.Media.MIME_TYPE + " in (?,?,?,?,?))";
        return new CursorLoader(this, uri, projection, selectionClause, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");

    }

    public void showCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is treated as storage being unavailable, so the user sees a tip and the
        // screen closes.
        if (null == cursor) {
            ToastUtils.show(getString(R.string.tip_install_sdcard));
            finish();
            return;
        }
        LogUtil.i("data : " + StringUtils.cursorToString(cursor));
        // On a reload, the selected ids are copied out before the wrapper is replaced, so the
        // selection survives a new cursor. A new adapter is built on each load.
        if (null != picData) {
            ArrayList<Integer> selectIds = picData.getSelectedIds();
            picData = new MediaCursor(cursor);
            picData.setSelectedIds(selectIds);
        } else {
            picData = new MediaCursor(cursor);
        }
        adapter = new AlbumPicAdapter(picData);
        adapter.setListener(selectListener);
        gridViewPic.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Closes the current wrapper when the loader drops its data.
        IOUtil.closeQuietly(picData);
    }

    @Event(R.id.top_bar_left_ll)
    private void onClickBack(View view) {
        finish();
    }

    @Event(R.id.text_check)
    private void checkOriginal(View view) {
        if (null == picData) {
            return;
        }
        // Flips the flag; updateOriginalSize then redraws the label for the new state.
        isOriginal = !isOriginal;
        updateOriginalSize();
    }

    @Event({R.id.text_num, R.id.text_btn_done})
    private void btnDone(View view) {
        // A null or empty list makes taps do nothing, even when the view is enabled.
        int number = selectedPaths == null ? 0 : selectedPaths.size();
        if (number == 0) {
            return;
        }
        // Disabled before dispatch so that further taps on the done button are ignored.
        textBtnDone.setEnabled(false);
        LogUtil.i("==pathSelect : " + selectedPaths.toString() + " \n isOriginal = " + isOriginal);

        // Originals skip the task: the raw paths go out with the flag true and the screen closes.
        if (isOriginal) {
            EventSender.send(700001, selectedPaths, true);
            finish();
            return;
        }

        x.task().start(selectTask);
    }


    // Shows the total size of the selected pictures in B, KB, MB or GB when sending originals
    final void updateOriginalSize() {
        // When unchecked, the label shows no size and the check icon is cleared.
        if (!isOriginal) {
            textCheck.setText(getString(R.string.text_pic_original));
            MmsUtils.setLeftDrawableRes(textCheck, R.drawable.un_select_normal);
            return;
        }
        // The count comes from the cursor, so with no rows selected the label reads "0" whatever
        // sizeSum holds.
        count = picData.getSelectedCount();
        StringBuilder builder = new StringBuilder();
        if (count == 0) {
            builder.append("0");
        } else {
            // sizeSum / 1024.0 keeps the fraction, so realSize holds kilobytes. For
            // example, 500 bytes gives "500B", and 2,097,152 bytes gives 2048, then sizeKb 2.0,
            // shown as "2.00MB".
            double realSize = sizeSum / 1024.0;
            if (realSize < 1) {
                builder.append(sizeSum);
                builder.append("B");
            } else {
                // Each step divides by 1024 and moves to the next unit only when the value is at
                // least 1. BigDecimal built from the string form rounds half-up to two places. For
                // example, 1,536 bytes gives realSize 1.5 and sizeKb about 0.0015, so the label
                // shows "1.50KB".
                double sizeKb = realSize / 1024;
                if (sizeKb < 1) {
                    builder.append(new BigDecimal(Double.toString(realSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    builder.append("KB");
                } else {
                    double sizeMb = sizeKb / 1024;
                    if (sizeMb < 1) {
                        builder.append(new BigDecimal(Double.toString(sizeKb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                        builder.append("MB");
                    } else {
                        // GB is the largest unit, so 3,221,225,472 bytes shows as "3.00GB" and
                        // larger sizes simply grow in GB.
                        builder.append(new BigDecimal(Double.toString(sizeMb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                        builder.append("GB");
                    }
                }
            }
        }
        MmsUtils.setLeftDrawableRes(textCheck, R.drawable.select_normal);

        // The formatted size is placed into the string resource's format slot.
        textCheck.setText(StringUtils.format(getString(R.string.text_pic_original_size), builder.toString()));
    }

    /**
     * Sets the done button and the number badge together: enabled, coloured and highlighted when
     * anything is selected, otherwise greyed out and disabled.
     */
    final void updateDoneButton() {
        // Recomputed from the cursor's selection rather than taken from selectedPaths.
        count = picData.getSelectedCount();
        textNum.setText(String.valueOf(count));
        if (count > 0) {
            textBtnDone.setTextColor(enabledColor);
            textBtnDone.setEnabled(true);
            textNum.setEnabled(true);
            textNum.setBackgroundResource(R.drawable.xml_shape_number_select);
        } else {
            textBtnDone.setTextColor(disableColor);
            textBtnDone.setEnabled(false);
            textNum.setEnabled(false);
            textNum.setBackgroundResource(R.drawable.xml_shape_number_un_select);
        }
    }
}
