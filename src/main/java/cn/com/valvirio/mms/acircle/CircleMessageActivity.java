/*
 * Shows circle messages in three tabs (waiting, processed and system notices), each backed by its
 * own fragment. On create it cancels the circle notification, opens the tab that CircleMessageDao
 * reports for unread messages, and requests the message lists. Replies come through @SwitchCase
 * handlers. The list reply stamps each message with its tab status (0, 1 or 2) and the current
 * mobile, diffs it against the stored messages of that status, and reloads the visible fragments
 * only if a diff changed something. A handled message has its stored status updated, and then the
 * current fragments reload.
 */
package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.fragment.CircleMsgNoticeFragment;
import cn.com.valvirio.mms.acircle.fragment.CircleMsgProcessedFragment;
import cn.com.valvirio.mms.acircle.fragment.CircleMsgUntreatedFragment;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.diff.CircleMessageDiffCallback;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_message)
public class CircleMessageActivity extends BaseActivity {

    @ViewInject(R.id.viewpager_message)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_circle_message_tips)
    TabLayout tabLayout;

    private CircleMsgUntreatedFragment untreatedFragment;
    private CircleMsgProcessedFragment processedFragment;
    private CircleMsgNoticeFragment noticeFragment;

    /**
     * Tab index read from the store when the activity is created.
     */
    private int currentTab;
    /**
     * titles and fragments share one order, so an index is both the tab position and the message
     * status 0, 1 or 2.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initTabs();
        cancelCircleNotice();
    }

    //取消圈子通知
    private void cancelCircleNotice() {
        // The id to cancel comes from NoticeIdDao for a fixed key.
        int id = NoticeIdDao.getCircleNoticeId(901L);
        NotificationHelper.getNotificationManager().cancel(id);
    }

    private void initTabs() {
        titles.add(getResources().getString(R.string.circle_message_top_tip_untreated));
        titles.add(getResources().getString(R.string.circle_message_top_tip_processed));
        titles.add(getResources().getString(R.string.circle_message_top_tip_notice));

        // post runs the loader later on the UI thread, after this setup has finished.
        tabLayout.post(new MessageLoadRunnable(this));

        untreatedFragment = new CircleMsgUntreatedFragment();
        processedFragment = new CircleMsgProcessedFragment();
        noticeFragment = new CircleMsgNoticeFragment();

        fragments.add(untreatedFragment);
        fragments.add(processedFragment);
        fragments.add(noticeFragment);

        // The adapter keeps these same list instances, so its page count follows fragments.size().
        MessagePagerAdapter pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new CircleMessageListener(this));

        //获取跳转类型
        currentTab = CircleMessageDao.getCircleUnReadMessageType();
        viewPager.setCurrentItem(currentTab);

        //请求消息列表
        CircleApi.requestCircleMessages();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    //刷新当前标签
    private void refreshCurrentFragment() {
        LogUtil.d("currentItem = " + viewPager.getCurrentItem());
        switch (viewPager.getCurrentItem()) {
            case 0:
                untreatedFragment.loadMessages();
                processedFragment.loadMessages();
                break;
            case 1:
                processedFragment.loadMessages();
                break;
            case 2:
                noticeFragment.loadMessages();
                break;
            default:
                break;
        }
    }

    @SwitchCase(value = 400057, info = "消息处理成功")
    private void getEventBusMessageSuccess(String id, String status) { //消息条目id、消息转换状态
        // The store is updated first, so the reloads read the new status.
        CircleMessageDao.updateMessage(id, status);//修改数据库中的状态
        refreshCurrentFragment();//UI变更
    }

    @SwitchCase(value = 400083, info = "消息处理失败")
    private void getEventBusMessageFailed() {
        ToastUtils.show(R.string.msg_deal_fail);
    }

    @SwitchCase(value = 400004, info = "消息列表成功")
    private void getEventBusMessage(JsonResponse response) {
        // The three lists are parsed separately. A missing list, or an empty processed or system
        // list, is skipped and leaves its stored messages untouched; an empty waiting list clears
        // the stored waiting ones. The view refreshes once, and only if some diff reported changes.
        boolean needRefresh = false;
        //待处理
        String waitMsg = response.getString("waitProList");
        List<CircleMessageDto> waitMsgList = JSON.parseArray(waitMsg, CircleMessageDto.class);
        if (waitMsgList != null) {
            for (int i = 0; i < waitMsgList.size(); i++) {
                waitMsgList.get(i).setViewTypeStatus(0);//未处理
                waitMsgList.get(i).setLocalMobile(UserSession.getMobileString()); //当前手机号码
            }
            // The stored messages for status 0 are the old side of the diff.
            List<CircleMessageDto> messageDtos = CircleMessageDao.getCircleMessage(0);
            CircleMessageDiffCallback diffCallback = new CircleMessageDiffCallback(messageDtos, waitMsgList);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
            // Only a diff that reports a change asks for a refresh, so an identical reply does not
            // reload the tabs.
            if (diffCallback.isChanged()) {
                needRefresh = true;
            }
        }

        //已处理
        String yetMsg = response.getString("yetProList");
        List<CircleMessageDto> yetMsgList = JSON.parseArray(yetMsg, CircleMessageDto.class);
        if (yetMsgList != null && yetMsgList.size() > 0) {
            for (int i = 0; i < yetMsgList.size(); i++) {
                yetMsgList.get(i).setViewTypeStatus(1);//已处理
                yetMsgList.get(i).setLocalMobile(UserSession.getMobileString()); //当前手机号码
            }

            List<CircleMessageDto> messageDtos = CircleMessageDao.getCircleMessage(1);
            CircleMessageDiffCallback diffCallback = new CircleMessageDiffCallback(messageDtos, yetMsgList);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
            if (diffCallback.isChanged()) {
                needRefresh = true;
            }
        }

        //系统消息
        String systemMsg = response.getString("systemList");
        List<CircleMessageDto> systemMsgList = JSON.parseArray(systemMsg, CircleMessageDto.class);
        if (systemMsgList != null && systemMsgList.size() > 0) {
            for (int i = 0; i < systemMsgList.size(); i++) {
                systemMsgList.get(i).setViewTypeStatus(2);//系统
                systemMsgList.get(i).setLocalMobile(UserSession.getMobileString()); //当前手机号码
            }
            List<CircleMessageDto> messageDtos = CircleMessageDao.getCircleMessage(2);
            CircleMessageDiffCallback diffCallback = new CircleMessageDiffCallback(messageDtos, systemMsgList);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
            if (diffCallback.isChanged()) {
                needRefresh = true;
            }
        }

        //刷新视图
        if (needRefresh) {
            refreshCurrentFragment();
        }
    }

    @SwitchCase(value = 400005, info = "消息列表失败")
    private void getEventBusMessageFailed(JsonResponse response) {
        // A null response shows no toast.
        if (response != null) {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    //设置顶部样式
    public void setTabMargins(TabLayout tabLayout, int marginLeft, int marginRight) {
        Class<?> tabClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0,0,0,0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = left;
            lp.rightMargin = right;
            child.setLayoutParams(lp);
            child.invalidate();
        }
    }

    @Event(R.id.title_img_back)
    private void onBackClick(View v) {
        setResult(Activity.RESULT_OK);
        goBack(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    /**
     * Returns the same fragment instances every time. titles must be at least as long as
     * fragments, because the count comes from fragments.
     */
    private class MessagePagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments;

        private MessagePagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
