package cn.com.valvirio.mms.acircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.CircleCreateActivity;
import cn.com.valvirio.mms.acircle.CircleMessageActivity;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.widget.NotifyGridLayoutManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子 tab: a tab strip over a pager with the circle list (page 0) and the posts feed (page 1).
 * The children are added through the child fragment manager, so their getParentFragment is this
 * fragment.
 */
@ContentView(R.layout.layout_fragment_circle)
public class CircleFragment extends BaseFragment {

    private static final int REQUEST_CODE_CREATE = 811;
    private static final int REQUEST_CODE_MESSAGE = 812;

    @ViewInject(R.id.recycler_view_circle_tips)
    private RecyclerView tabRecyclerView;
    @ViewInject(R.id.viewpager_circle)
    ViewPager viewPager;
    /** 创建圈子, shown on the first page only */
    @ViewInject(R.id.title_right)
    View titleRightButton;
    @ViewInject(R.id.txt_msg_count)
    private TextView msgCountText;
    TabAdapter tabAdapter;
    int currentTab = 0;
    private String[] tabTitles;
    private CircleChildFragment childFragment;
    private CircleDynamicFragment dynamicFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Index 0 is the circle list and index 1 the posts, as in TabPagerAdapter.getItem.
        tabTitles = new String[]{getString(R.string.text_circle), getString(R.string.circle_top_tip2)};
        childFragment = new CircleChildFragment();
        dynamicFragment = new CircleDynamicFragment();

        tabRecyclerView.setHasFixedSize(true);
        tabRecyclerView.setLayoutManager(new NotifyGridLayoutManager(getActivity(), tabTitles.length));
        tabAdapter = new TabAdapter(this);
        tabRecyclerView.setAdapter(tabAdapter);

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new CirclePageChangeListener(this));
        updateMessageCount();
    }

    /**
     * Rebuilds the circle list from the database.
     */
    public void refreshChild() {
        childFragment.reloadCircles();
    }

    private void updateMessageCount() {
        int count = CircleMessageDao.getCircleUnReadMessageNum();
        if (count > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String.valueOf(count));
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    @Event(R.id.title_right)
    private void onCreateClick(View view) {
        openActivityForResult(CircleCreateActivity.class, REQUEST_CODE_CREATE);
    }

    @Event(R.id.txt_circle_message)
    private void onMessageClick(View view) {
        openActivityForResult(CircleMessageActivity.class, REQUEST_CODE_MESSAGE);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CREATE:
            case REQUEST_CODE_MESSAGE:
                refreshChild();
                updateMessageCount();
                break;
            default:
                break;
        }
    }

    /**
     * A status push (a member joined or left, I was added or put out, a circle was dissolved)
     * changes my circles on the server, so the list is fetched again, as the circle detail screen
     * does on this push; a circle I was added to shows through that answer.
     */
    @SwitchCase(value = 400085, info = "圈子消息 推送")
    private void onCircleMessagePush() {
        updateMessageCount();
        CircleApi.requestCircleList();
    }

    @SwitchCase(value = 100013, info = "更新圈子列表")
    private void onCircleUnreadChanged() {
        refreshChild();
        updateMessageCount();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? childFragment : dynamicFragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    static class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {
        final CircleFragment fragment;

        TabAdapter(CircleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_circle_tab_item, parent, false);
            return new TabHolder(view, this);
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            holder.bindTab(position);
        }

        @Override
        public int getItemCount() {
            return fragment.tabTitles.length;
        }

        static class TabHolder extends RecyclerView.ViewHolder {
            final TabAdapter adapter;
            private final TextView nameText;
            private final View lineView;

            TabHolder(View itemView, TabAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                nameText = (TextView) itemView.findViewById(R.id.txt_name);
                lineView = itemView.findViewById(R.id.view_line);
            }

            /**
             * The tab at currentTab is black with its underline; the others are gray with the
             * underline INVISIBLE so every tab keeps the same height.
             */
            void bindTab(int pos) {
                CircleFragment fragment = adapter.fragment;
                itemView.setOnClickListener(new CircleTabClickListener(this, pos));
                nameText.setText(fragment.tabTitles[pos]);
                if (fragment.currentTab == pos) {
                    lineView.setVisibility(View.VISIBLE);
                    nameText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.new_msg_black));
                } else {
                    lineView.setVisibility(View.INVISIBLE);
                    nameText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.new_msg_gray));
                }
            }
        }
    }
}
