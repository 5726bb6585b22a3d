/*
 * Click handler bound to the picture in each AlbumPicAdapter cell; it forwards the captured
 * position to the listener's onPreview.
 */
package cn.com.valvirio.mms.photo;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    final AlbumPicAdapter adapter;
    final int position;

    PreviewClickListener(AlbumPicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed at bind time, which is why getView attaches a new listener on
        // every bind.
        adapter.listener.onPreview(position);
    }
}
