/*
 * Shows the comments on one circle share in two tabs, event comments and photo comments. A
 * RecyclerView tab strip sits over a ViewPager that holds one fragment per tab. The group, share
 * and date ids from the intent are passed to both fragments. When the comment list response (code
 * 400045) arrives, each server comment is tagged with these ids, a type (1 for event, 2 for photo)
 * and a read flag. Each list is then diffed against the locally stored comments of that type, and
 * only a tab whose comments changed is refreshed. bindTab reads currentTab to highlight the
 * selected tab.
 */
package cn.com.valvirio.mms.acircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.fragment.CircleEventCommentEventFragment;
import cn.com.valvirio.mms.acircle.fragment.CircleEventCommentPhotoFragment;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.diff.CircleCommentDiffCallback;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.widget.NotifyGridLayoutManager;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_comment)
public class CircleEventCommentActivity extends BaseActivity {
    @ViewInject(R.id.recycler_view_circle_tips)
    private RecyclerView tipsRecyclerView;
    @ViewInject(R.id.viewpager_circle)
    ViewPager viewPager;
    TabAdapter tabAdapter;
    private String[] tabTitles;
    private String shareId;
    private String groupId;
    private String dateId;
    private CircleEventCommentEventFragment eventFragment;
    private CircleEventCommentPhotoFragment photoFragment;
    /**
     * Index of the highlighted tab; 0 matches the pager's initial item.
     */
    int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initViews();
    }

    private void initViews() {
        groupId = getIntent().getStringExtra("groupId");
        shareId = getIntent().getStringExtra("shareId");
        dateId = getIntent().getStringExtra("dateId");
        // The order fixes the tab indexes: 0 is the event tab and 1 is the photo tab, matching
        // TabPagerAdapter.getItem; the length of 2 sets both adapters' counts.
        tabTitles = new String[]{getResources().getString(R.string.circle_top_tip2), getResources().getString(R.string.text_photo)};

        eventFragment = new CircleEventCommentEventFragment();
        photoFragment = new CircleEventCommentPhotoFragment();

        // Both fragments share the same Bundle instance carrying the three ids.
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("shareId", shareId);
        bundle.putString("dateId", dateId);
        eventFragment.setArguments(bundle);
        photoFragment.setArguments(bundle);

        tipsRecyclerView.setHasFixedSize(true);
        // The span count equals the tab count, so the tabs fill a single row.
        tipsRecyclerView.setLayoutManager(new NotifyGridLayoutManager(this, tabTitles.length));
        tabAdapter = new TabAdapter();
        tipsRecyclerView.setAdapter(tabAdapter);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new CommentPageChangeListener(this));

        // The fetch runs only for a non-empty shareId without a "-". For example, "abc-1" is
        // skipped.
        if(!TextUtils.isEmpty(shareId) && !shareId.contains("-")){
            CircleApi.fetchShareForward(shareId);
        }
    }

    /**
     * Invoked for response code 400045 through the SwitchCase annotation.
     */
    @SwitchCase(info = "圈子主题评论列表 成功", value = 400045)
    private void getEventCommentSuccess(JsonResponse response) {
        // Server event comments are tagged with the local ids, type 1, read flag 1 and the session
        // mobile, so that they line up with the stored rows queried below.
        List<CircleCommentDto> eventComList = JSON.parseArray(response.getString("seedComList"), CircleCommentDto.class);
        for(int i = 0; i < eventComList.size(); i++){
            eventComList.get(i).setGroupId(groupId);
            eventComList.get(i).setShareId(shareId);
            eventComList.get(i).setDateId(dateId);
            eventComList.get(i).setCommentType(1);
            eventComList.get(i).setIsRead(1);
            eventComList.get(i).setLocalMobile(UserSession.getMobileString());
        }
        // Photo comments get the same tags but type 2.
        List<CircleCommentDto> photoComList = JSON.parseArray(response.getString("photoComList"), CircleCommentDto.class);
        for(int i = 0; i < photoComList.size(); i++){
            photoComList.get(i).setGroupId(groupId);
            photoComList.get(i).setShareId(shareId);
            photoComList.get(i).setDateId(dateId);
            photoComList.get(i).setCommentType(2);
            photoComList.get(i).setIsRead(1);
            photoComList.get(i).setLocalMobile(UserSession.getMobileString());
        }
        boolean event_changed = false;
        boolean photo_changed = false;
        // Stored comments for the same group and share, split by type, are the old side of each
        // diff.
        List<CircleCommentDto> list_event = CircleCommentDao.getCircleCommentList(groupId, shareId, 1);
        List<CircleCommentDto> list_photo = CircleCommentDao.getCircleCommentList(groupId, shareId, 2);

        CircleCommentDiffCallback diffCallback1 = new CircleCommentDiffCallback(list_event, eventComList, 1);
        // DiffUtil compares the stored list with the server list and dispatches inserts, removes
        // and changes to the callback; isChanged is read only after the dispatch.
        TaskExecutor.calculateDiff(diffCallback1).dispatchUpdatesTo(diffCallback1);
        event_changed = diffCallback1.isChanged();

        CircleCommentDiffCallback diffCallback2 = new CircleCommentDiffCallback(list_photo, photoComList, 2);
        TaskExecutor.calculateDiff(diffCallback2).dispatchUpdatesTo(diffCallback2);
        photo_changed = diffCallback2.isChanged();

        // Only a tab whose data changed is refreshed; with no changes, neither fragment is
        // touched.
        if(event_changed){
            eventFragment.refreshComments();
        }
        if(photo_changed){
            photoFragment.refreshComments();
        }
    }

    @SwitchCase(info = "圈子主题评论列表 失败", value = 400078)
    private void getEventCommentFailed() {
    }

    @Event(R.id.btn_back)
    private void onBackClick(View view) {
        // The result is OK on every back press from this button.
        setResult(RESULT_OK);
        goBack(view);
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments rather than new ones; an index other than 0 or 1
            // would yield null, but getCount limits the pager to 2.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = eventFragment;
                    break;
                case 1:
                    fragment = photoFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    class TabAdapter extends RecyclerView.Adapter {
        final CircleEventCommentActivity activity = CircleEventCommentActivity.this;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindTabHolder((TabViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createTabHolder(viewGroup, viewType);
        }

        /**
         * The second parameter receives the view type despite its name and is not used.
         */
        public TabViewHolder createTabHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_circle_tab_item, parent, false);
            return new TabViewHolder(view);
        }

        public void bindTabHolder(TabViewHolder holder, int position) {
            holder.bindTab(position);
        }

        @Override
        public int getItemCount() {
            return tabTitles.length;
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            final TabAdapter tabAdapter = TabAdapter.this;
            private TextView nameText;
            private View lineView;

            private TabViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.txt_name);
                lineView = itemView.findViewById(R.id.view_line);
            }

            public void bindTab(final int pos) {
                // A new listener with this tab's index is attached on every bind.
                itemView.setOnClickListener(new TabClickListener(this, pos));
                nameText.setText(tabTitles[pos]);
                // The selected tab gets black text and a visible underline; others get gray text
                // and an INVISIBLE line, which keeps the row height constant.
                if(currentTab == pos){
                    lineView.setVisibility(View.VISIBLE);
                    nameText.setTextColor(ContextCompat.getColor(CircleEventCommentActivity.this, R.color.new_msg_black));
                }else{
                    nameText.setTextColor(ContextCompat.getColor(CircleEventCommentActivity.this, R.color.new_msg_gray));
                    lineView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
