/*
 * Binds one album row from a cursor. The cursor is cast to AlbumCursor and supplies the bucket
 * name, the count text and an image path for the cover. A tap on the view with the numeric id is
 * not handled here; it goes out through EventSender with code 700002 and the row's adapter
 * position.
 */
package cn.com.valvirio.mms.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorViewHolder;
import cn.com.valvirio.mms.cursor.AlbumCursor;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_album_list)
public class AlbumHolder extends CursorViewHolder {
    @ViewInject(R.id.img_album)
    private ImageView albumImage;
    @ViewInject(R.id.text_album_name)
    private TextView albumName;
    @ViewInject(R.id.text_album_count)
    private TextView albumCount;

    public AlbumHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        // The cast assumes the adapter binds this holder only to an AlbumCursor already moved to
        // the row being drawn.
        AlbumCursor albumCursor = (AlbumCursor) cursor;
        albumName.setText(albumCursor.getBucketName());
        albumCount.setText(albumCursor.getCountString());
        ImageLoader.loadRoundedImageFade(albumCursor.getData(), ImageLoader.SIZE_35, albumImage, 10);
    }

    @Event(value = 2131362176)
    private void onClickItem(View view){
        EventSender.send(700002, getAdapterPosition());
    }
}
