/*
 * Shows a list of image paths, passed in the launching intent, as swipeable zoomable pages with an
 * "n/total" title, and lets the user remove the current image. The shared state is imgList and
 * position: the pager adapter builds pages from imgList, and the right button removes the entry at
 * position. Every exit path, whether the back button, the system back key or removing the last
 * image, goes through finishWithResult. That method hands the remaining list back to the caller.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.widget.MultipleTouchViewPager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.android.ex.photo.util.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_big_image)
public class CircleBigImageActivity extends BaseActivity {
    @ViewInject(R.id.circle_big_image_view_pager)
    private MultipleTouchViewPager viewPager;
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    /**
     * Read by ImagePagerAdapter for every page and shrunk in place by onSaveClick, so the pager
     * and the returned result always reflect the same list.
     */
    ArrayList<String> imgList;
    /**
     * Zero-based index of the image the title and the remove button refer to; starts from the
     * "position" extra.
     */
    int position;

    private ImagePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerHandler();
        initViews();
    }

    private void initViews() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            imgList = extra.getStringArrayList("imgList");
            // Bundle.getInt returns 0 when the key is absent, so a missing position opens the
            // first image.
            position = extra.getInt("position");
        }

        viewPager.addOnPageChangeListener(new BigImagePageListener(this));
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // The title is one-based: position 0 in a list of 3 shows "1/3".
        titleBar.setTitleText((position + 1) + "/" + imgList.size());
    }

    @Event(R.id.btn_left)
    private void onBackClick(View view) {
        finishWithResult();
    }

    @Event(R.id.btn_right)
    private void onSaveClick(View view) {
        // Removing the last page moves the index back one. For example, with size 3 and position
        // 2, index 2 is removed, position becomes 1 and the title reads "2/2". Removing any other
        // page keeps position, which then points at the following image: size 3 and position 0
        // gives "1/2".
        if (position + 1 >= imgList.size()) {
            position = imgList.size() - 1;
            imgList.remove(position);
            position--;

        } else {
            imgList.remove(position);

        }

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
        // shortened list.
        pagerAdapter.notifyDataSetChanged();

        // Once the list is empty there is nothing left to show, so the empty list is returned and
        // the screen closes.
        if (imgList.size() == 0) {
            finishWithResult();
        } else {
            titleBar.setTitleText((position + 1) + "/" + imgList.size());
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Always reports RESULT_OK with the current list under "imgList", even when nothing was
     * removed.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgList", imgList);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public int getCount() {
            // Guards against a null list so the pager shows no pages instead of failing.
            return imgList == null ? 0 : imgList.size();
        }

        public View createItemView(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.circle_big_img_item, container, false);
            PhotoView imageView = (PhotoView) itemView.findViewById(R.id.img_big_pic);

            ImageLoader.loadCircleImage(imgList.get(position), imageView);

            // Tapping an image toggles the title bar; INVISIBLE keeps its layout space, so the
            // image does not jump.
            imageView.setOnClickListener(v -> {
                if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.INVISIBLE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            });
            // A PagerAdapter must attach the page itself; the returned view is the key that
            // isViewFromObject compares and destroyItem removes.
            container.addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position + 1) + "/" + imgList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the ViewPager to discard and recreate every page on notifyDataSetChanged,
            // which is needed because a removal shifts every later index.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
