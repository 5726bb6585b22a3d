/*
 * Binds one picture in an album grid from a MediaCursor row. A check icon shows whether the row is
 * selected, and the image at the row's path loads with the default icon as placeholder. Taps go
 * out through EventSender with the adapter position: 700004 for the picture itself and 700003 for
 * the view with the numeric id.
 */
package cn.com.valvirio.mms.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorViewHolder;
import cn.com.valvirio.mms.cursor.MediaCursor;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_album_pic)
public class AlbumPicHolder extends CursorViewHolder{
    @ViewInject(R.id.img_pic)
    private ImageView picImage;
    @ViewInject(R.id.img_check)
    private ImageView checkImage;

    public AlbumPicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        MediaCursor albumCursor = (MediaCursor) cursor;
        // Both states set a drawable, so a rebound view never keeps the check icon of the row it
        // showed before.
        int checkResId = albumCursor.isCurrentSelected() ? R.drawable.ic_select_solid : R.drawable.ic_un_select_solid_t;
        checkImage.setImageResource(checkResId);
        ImageLoader.loadImageWithPlaceholdersFade(albumCursor.getPath(), picImage, R.drawable.icon_default_valvirio, R.drawable.icon_default_valvirio);

    }

    @Event(value = R.id.img_pic)
    private void onClickPic(View view){
        EventSender.send(700004, getAdapterPosition());
    }

    @Event(value = 2131362069)
    private void onClickCheck(View view){
        EventSender.send(700003, getAdapterPosition());
    }
}
