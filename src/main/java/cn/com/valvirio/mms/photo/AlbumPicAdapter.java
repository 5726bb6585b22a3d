/*
 * Binds each row of a MediaCursor to a grid cell that shows a picture and a selection mark, and
 * passes taps on the mark or the picture to a PicActionListener along with the row position.
 * getView moves the shared cursor to the row before it reads the selection state and path, so the
 * cursor is left at the last bound row. The click handlers read the listener from the adapter
 * field when the click happens, so it must be set before the first tap.
 */
package cn.com.valvirio.mms.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.cursor.MediaCursor;

public class AlbumPicAdapter extends BaseAdapter
{
    /**
     * May be null, in which case getCount reports no rows.
     */
    private MediaCursor cursor;

    public AlbumPicAdapter(MediaCursor cursor)
    {
        this.cursor = cursor;
    }

    /**
     * Package-visible so CheckClickListener and PreviewClickListener can read it at click time; a
     * later setListener call also takes effect for cells already bound.
     */
    PicActionListener listener;

    public void setListener(PicActionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        // Moving the cursor here shifts the shared position that getView also depends on.
        return cursor == null ? null : cursor.moveToPosition(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View view = convertView;
        // A recycled cell keeps its ViewHolder in the tag, so the two findViewById lookups run
        // only once for each inflated cell.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_pic, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.checkView = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        view = convertView;
        // The cursor is shared, so it has to sit on this row before isCurrentSelected and getPath
        // read from it; a failed move stops binding with an exception.
        if (!cursor.moveToPosition(position))
            throw new IllegalStateException("cannot move cursor to position " + position);

        int resId = cursor.isCurrentSelected() ? R.drawable.ic_select_solid : R.drawable.ic_un_select_solid_t;
        holder.checkView.setImageResource(resId);
        com.android.ex.photo.util.ImageLoader.loadImageWithPlaceholdersFade(cursor.getPath(), holder.picView, R.drawable.icon_default_valvirio, R.drawable.icon_default_valvirio);
        // New listeners are attached on every bind because a recycled cell may now show a
        // different row; each one captures the current position.
        holder.checkView.setOnClickListener(new CheckClickListener(this, position));
        holder.picView.setOnClickListener(new PreviewClickListener(this, position));
        return view;
    }
    private class ViewHolder
    {
        ImageView picView;
        ImageView checkView;
    }

    public interface PicActionListener
    {
        void onCheckChanged(int position);

        void onPreview(int position);
    }
}
