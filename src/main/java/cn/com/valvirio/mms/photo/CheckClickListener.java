/*
 * Click handler that AlbumPicAdapter.getView binds to each cell's selection mark; it reports the
 * captured position as a selection toggle.
 */
package cn.com.valvirio.mms.photo;

import android.view.View;

final class CheckClickListener implements View.OnClickListener {
    final AlbumPicAdapter adapter;
    final int position;

    CheckClickListener(AlbumPicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time and must be set through setListener before the first
        // tap.
        adapter.listener.onCheckChanged(position);
    }
}
