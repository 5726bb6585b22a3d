/*
 * Handles taps on the album picture wall: ticking or unticking a picture, and opening one for
 * preview. Both methods move the shared `activity.picData` cursor to the tapped position first,
 * and bail out if there is no cursor or the row does not exist. Selection changes keep `count`,
 * `sizeSum` and `selectedPaths` in step with the cursor's selected flag. Preview passes that same
 * state to `AlbumBigPicActivity`.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.photo.AlbumPicAdapter;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.File;

class AlbumWallSelectListener implements AlbumPicAdapter.PicActionListener {
    final AlbumWallActivity activity;

    AlbumWallSelectListener(AlbumWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(int position) {
        // `moveToPosition` must succeed before any getter below, because every read afterwards
        // comes from the cursor's current row.
        if (activity.picData == null || !activity.picData.moveToPosition(position)) return;
        // This is the count before the toggle. The limit check below compares it, so with 8
        // already ticked a ninth is still allowed.
        activity.count = activity.picData.getSelectedCount();
        // The current state decides the direction: a selected picture is unticked, an unselected
        // one is ticked.
        boolean isSelect = activity.picData.isCurrentSelected();
        String path = activity.picData.getPath();
        // The size is read from disk at the moment of the tap. It is added on select and
        // subtracted on deselect, so `sizeSum` stays the running total of the ticked files.
        long size = new File(path).length();
        if (isSelect) {
            activity.sizeSum -= size;
            activity.selectedPaths.remove(path);
        } else {
            // With 9 or more already selected, a new pick shows the nine-picture tip and returns.
            // Nothing is toggled or refreshed.
            if (activity.count < 9) {
                // The contains check keeps `selectedPaths` free of duplicates if a path is already
                // present.
                if (!activity.selectedPaths.contains(path)) {
                    activity.selectedPaths.add(path);
                }
                activity.sizeSum += size;
            } else {
                ToastUtils.show(MmsUtils.getString(R.string.tip_nine_pic));
                return;
            }
        }
        // The flag is flipped only after the bookkeeping above, and only on paths that did not
        // return early. The UI is then refreshed from the new state.
        activity.picData.setSelected(activity.picData.getId(), !isSelect);
        activity.adapter.notifyDataSetChanged();
        activity.updateOriginalSize();
        activity.updateDoneButton();
    }

    @Override
    public void onPreview(int position) {
        if (activity.picData == null || !activity.picData.moveToPosition(position)) return;
        Intent intent = new Intent(activity, AlbumBigPicActivity.class);
        intent.putExtra("path", activity.picData.getPath());
        intent.putExtra("id", activity.picData.getId());
        // The preview screen receives the current total count and size, so it can apply the same
        // limits. Its result comes back on request code 0.
        intent.putExtra("count", activity.count);
        intent.putExtra("sizeSum", activity.sizeSum);
        intent.putExtra("isSelect", activity.picData.isCurrentSelected());
        intent.putExtra("isOriginal", activity.isOriginal);
        activity.startActivityForResult(intent, 0);
    }
}
