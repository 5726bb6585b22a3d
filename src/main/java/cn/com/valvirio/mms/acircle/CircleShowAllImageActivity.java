/*
 * Album picker that lists every image in external storage, newest modified first, and marks those
 * whose file path is in selectedPaths. The selection arrives in extras together with the circle,
 * text and location values, and each thumbnail gets an ImageSelectClickListener bound to its path
 * and row. Confirming either opens the post screen with all those values, when the caller named
 * CircleMoreDetailActivity in "from", or returns the selection as the activity result; in both
 * cases the screen then goes back.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.android.ex.photo.util.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 全部相片
 */
@ContentView(R.layout.activity_circle_send_share_all_image)
public class CircleShowAllImageActivity extends BaseActivity {

    @ViewInject(R.id.grid_view_all_img)
    private GridView gridView;
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    @ViewInject(R.id.text_title)
    TextView titleText;
    private String circleName;
    private String groupId;
    private String shareContent;
    ArrayList<String> selectedPaths;
    private String getGps;
    private String source;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            circleName = bundle.getString("circleName");
            groupId = bundle.getString("groupId");
            shareContent = bundle.getString("shareContent");
            selectedPaths = bundle.getStringArrayList("shareSelectedPath");
            getGps = bundle.getString("isGetGPS");
            source = bundle.getString("from");
        }
        // A missing list becomes empty, so the count and membership checks below need no null
        // test.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<String>();
        }
        // The confirm button starts disabled while nothing is selected.
        if (selectedPaths.size() <= 0) {
            titleBar.setRightEnable(false);
        } else {
            titleBar.setRightEnable(true);
        }
        titleText.setText(getString(R.string.select_ok) + " " + selectedPaths.size() + " " + getString(R.string.pictures));
        // If the query returns null, the grid gets no adapter and stays empty.
        Cursor cursor = queryImages();
        if (cursor != null) {
            AlbumCursorAdapter albumCursorAdapter = new AlbumCursorAdapter(CircleShowAllImageActivity.this, cursor);
            gridView.setAdapter(albumCursorAdapter);
        }
    }


    @Override
    public void onDestroy() {
        // changeCursor(null) closes the current cursor and detaches it from the adapter before the
        // activity goes away.
        if (gridView != null && gridView.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) gridView.getAdapter()).changeCursor(null);
        }
        super.onDestroy();
    }

    @Event(value = R.id.btn_left)
    private void onBackClick(View view) {
        goBack(view);
    }

    /**
     * 确认发送
     */
    @Event(R.id.btn_right)
    private void onSureClick(View view) {
        // The "from" extra is compared with the simple class name; a null or any other value takes
        // the result branch.
        if (CircleMoreDetailActivity.class.getSimpleName().equals(source)) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId",groupId);
            bundle.putString("circleName",circleName);
            bundle.putString("shareContent",shareContent);
            bundle.putStringArrayList("shareSelectedPath",selectedPaths);
            bundle.putString("isGetGPS",getGps);
            toActivity(CircleSharedImageActivity.class,bundle);
        } else {
            // The result carries only the selection, under "shareSelectedPath", the key the post
            // screen reads from its album result.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("shareSelectedPath",selectedPaths);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
        }

        goBack(view);
    }


    /**
     * 全部IMG查询
     */
    private Cursor queryImages() {
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Of these columns the adapter reads only DATA, the file path used both as the selection
        // key and as the image source.
        String[] proj = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};

        // Sorted by DATE_MODIFIED descending, so the most recently changed images come first.
        return getContentResolver().query(imgUri, proj, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    class AlbumCursorAdapter extends CursorAdapter {
        final CircleShowAllImageActivity activity = CircleShowAllImageActivity.this;

        private LayoutInflater inflater;

        AlbumCursorAdapter(Context context, Cursor c) {
            super(context, c);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The holder is stored in the view's tag so bindView can reach both image views
            // without new lookups.
            View convertView = inflater.inflate(R.layout.item_album_pic, null);
            AlbumViewHolder viewHolder = new AlbumViewHolder(convertView);
            convertView.setTag(viewHolder);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) view.getTag();

            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));


            //根据路径判断图片是否选中
            if (selectedPaths != null && selectedPaths.size() != 0) {
                if (selectedPaths.contains(path)) {
                    viewHolder.checkView.setImageResource(R.drawable.ic_select_solid);
                } else {
                    viewHolder.checkView.setImageResource(R.drawable.ic_un_select_solid_t);
                }
            } else {
                viewHolder.checkView.setImageResource(R.drawable.ic_un_select_solid_t);
            }

            if (path != null) {
                ImageLoader.loadCircleImageFade(path, viewHolder.imageView);
            }

            // A fresh listener is bound on every bind, carrying this row's path and holder, so a
            // click acts on the row's current image rather than on one shown before the view was
            // recycled.
            viewHolder.imageView.setOnClickListener(new ImageSelectClickListener(this, path, viewHolder, context));

        }

        class AlbumViewHolder {
            ImageView imageView;
            ImageView checkView;

            AlbumViewHolder(View itemView) {
                imageView = (ImageView) itemView.findViewById(R.id.img_pic);
                checkView = (ImageView) itemView.findViewById(R.id.img_check);
            }
        }
    }
}
