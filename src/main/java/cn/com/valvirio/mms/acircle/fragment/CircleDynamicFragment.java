/*
 * Shows the circle event feed, always displayed from the local CircleEventDao store. initList
 * requests the first page from the server through CircleApi, and loadData then fills the list from
 * the database, first re-saving any theme entries kept in the "theme_list" config value. The
 * @SwitchCase handlers cover pushes, server list results and row clicks; most of them clear
 * circleEvents and call loadData again, which makes the database the source of what is shown.
 * Click handlers open the detail, comment or image screen for a result, and an OK result from any
 * of them triggers the same reload. The paused flag, kept by onResume and onPause, stops push
 * handlers from reloading while the fragment is not resumed.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.CircleEventCommentActivity;
import cn.com.valvirio.mms.acircle.CircleImageCommentActivity;
import cn.com.valvirio.mms.acircle.CircleMoreDetailActivity;
import cn.com.valvirio.mms.adapter.circle.CircleEventHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.diff.CircleEventDiffCallback;
import cn.com.valvirio.mms.entity.CircleLocThemeEntity;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子动态列表
 */
@ContentView(R.layout.layout_fragment_dynamic)
public class CircleDynamicFragment extends BaseFragment {
    @ViewInject(R.id.smartLayout)
    private SmartRefreshLayout smartLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.txt_no_data)
    private TextView noDataText;
    /**
     * 圈子动态列表
     */
    List<CircleEventDto> circleEvents;
    /** 页面数量*/
    private static final int pageSize = 30;
    /** 加载模式，0首次加载，1加载更多*/
    int loadMode = 0;
    /** 服务器分页偏移量*/
    int loadCount = 0;
    /**
     * updateList passes circleEvents to this adapter and then calls notifyDataSetChanged; changes
     * to circleEvents are not displayed until that call.
     */
    MultiTypeAdapter<CircleEventDto> adapter;
    /**
     * True from onPause until the next onResume; while it is set, the three push handlers skip
     * their reload and the list keeps its old rows.
     */
    private boolean paused;
    /** 详情页请求*/
    private final int moreDetailRequestCode = 900;
    /** 评论页请求*/
    private final int commentRequestCode= 901;
    /** 图片查看页请求*/
    private final int imageCommentRequestCode = 902;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // initList must run first: loadData reads circleEvents.size(), and updateList uses the
        // adapter, both of which initList creates.
        initList();
        loadData();
    }

    @SuppressWarnings("unchecked")
    private void initList() {
        //RefreshListener
        smartLayout.setOnRefreshLoadMoreListener(new CircleDynamicRefreshListener(this));
        //数据
        circleEvents = new ArrayList<>();
        //RecyclerView
        recyclerView.setHasFixedSize(true);
        // The layout manager is vertical and not reversed, so the first row of circleEvents is
        // drawn at the top.
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
       // 上拉加载更多，自定义颜色
        BallPulseFooter footer = new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale);
        footer.setNormalColor(MmsUtils.getColor(R.color.new_send_text));
        footer.setAnimatingColor(MmsUtils.getColor(R.color.new_send_text));
        footer.setPrimaryColors(MmsUtils.getColor(R.color.new_send_text));
        smartLayout.setRefreshFooter(footer);
        // The holder registered next decides how each CircleEventDto row is drawn.
        adapter = new MultiTypeAdapter(getActivity());
        adapter.registerHolder(CircleEventHolder.class);
        recyclerView.setAdapter(adapter);
        //进入获取一次
        CircleApi.fetchCircleEventList(String.valueOf(pageSize), "0", loadMode);
    }

    /**
     * 加载数据
     */
    final void loadData() {
        //首先查询主题列表
        String listHtmls = ConfigDao.getValue("theme_list");
        // A missing or empty config value skips the theme step; otherwise it is parsed as a JSON
        // array of CircleLocThemeEntity.
        if(!TextUtils.isEmpty(listHtmls)){
            List<CircleLocThemeEntity> list = JSON.parseArray(listHtmls, CircleLocThemeEntity.class);
            if(list!=null&&list.size()>0){
                int count =  list.size();
                for(int i=0;i<count;i++){
                    CircleLocThemeEntity entity = list.get(i);
                    CircleEventDto newEvent =entity.getCircleEventDto();
                    //本地先删除,然后保存最新数据
                    CircleEventDao.deleteCircleEventByDateId(entity.getGroupId(),entity.getDateId());
                    CircleEventDao.save(newEvent);
                }
            }
        }

        // The database offset equals the number of rows already held. After a clear it is 0, so
        // rows 0 to 29 are read; with 30 rows shown and loadMode 1, rows 30 to 59 are read and
        // appended.
        int offset = circleEvents.size();
        List<CircleEventDto> results = CircleEventDao.getCircles(offset, pageSize);
        // A null result leaves circleEvents as it was, but updateList still runs to refresh the
        // no-data text and the adapter.
        if (results != null) {
            // In mode 0 the list object is replaced by the query result, so updateList has to hand
            // the new object to the adapter.
            if (loadMode == 0) {
                circleEvents = results;
            } else {
                circleEvents.addAll(results);
            }
        }
        updateList();
    }

    private void updateList() {
        // With no rows the no-data text is shown, and the adapter still receives the empty list so
        // that old rows disappear.
        if (circleEvents.size() <= 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        adapter.setData(circleEvents);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * 喜欢 推送
     */
    @SwitchCase(info = "喜欢 推送",value = 400118)
    private void getEventBusCircleLike(){
        // Clearing first makes loadData's offset 0, so it re-reads the first page from the
        // database instead of appending to it.
        if(!paused) {
            circleEvents.clear();
            loadData();
        }
    }
    /**
     * 评论 推送
     */
    @SwitchCase(info = "评论 推送",value = 400098)
    private void getEventBusCircleComment(){
        if(!paused) {
            circleEvents.clear();
            loadData();
        }
    }
    /**
     * 消息 推送
     */
    @SwitchCase(info = "消息 推送",value = 400085)
    private void getEventBusCircleMsg(){
        if(!paused) {
            circleEvents.clear();
            loadData();
        }
    }


    /**
     * 动态列表 我所有加入的圈子 成功
     */
    @SwitchCase(info = "动态列表 我所有加入的圈子 成功",value = 400023)
    private void getEventBusCircleListSuccess(List<CircleEventDto> list,int loadMode){
        // Runs first so that the refresh or load-more indicator stops even when the load-more
        // branch returns early.
        finishRefresh();
        if(loadMode==0){
            for(int i =0;i<list.size();i++){
                // Each server item is stamped with the signed-in user's mobile string before it is
                // compared with the current rows.
                list.get(i).setLocalMobile(UserSession.getMobileString());
            }
            CircleEventDiffCallback diffCallback = new CircleEventDiffCallback(circleEvents,list,0);
            // The diff result is dispatched to the callback itself, not to the adapter, so the
            // view is not changed here.
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
            // The list is cleared and reloaded from the database only when the callback reports a
            // change; server items are not displayed directly in this branch.
            if(diffCallback.isChanged()){
                circleEvents.clear();
                loadData();
            }
        }else if(1 == loadMode){
            // On load-more, a null or empty result only shows the "no more data" toast. Otherwise
            // the server items are appended to the shown list as they are, without being written
            // to the database here.
            if(list==null||list.size()<=0){
                ToastUtils.show(MmsUtils.getString(R.string.circle_dynamic_no_more_data, new Object[0]));
                return;
            }
            circleEvents.addAll(list);
            updateList();
        }
    }
    /**
     * 动态列表 我所有加入的圈子 失败
     */
    @SwitchCase(info = "动态列表 我所有加入的圈子 失败",value = 400024)
    private void getEventBusCircleListError(){
        // A failed list request only stops the indicators; the rows already shown are kept.
        finishRefresh();
    }

    /**
     * 圈子名字 点击事件
     */
    @SwitchCase(info = "圈子名字 点击事件",value = 400065)
    private void getEventGroupClick(int position){
        Bundle bundle = new Bundle();
        // The tag is "0" when the event's user mobile equals the signed-in user's mobile, compared
        // as strings, and "1" otherwise.
        if(String.valueOf(UserSession.getMobile()).equals(circleEvents.get(position).getUserMobile())){
            bundle.putString("tag", "0");
        }else{
            bundle.putString("tag", "1");
        }
        bundle.putString("groupId",circleEvents.get(position).getGroupId());
        bundle.putString("circleName",circleEvents.get(position).getGroupName());
        bundle.putString("userMobile",circleEvents.get(position).getUserMobile());
        // The result comes back through handleActivityResult under code 900.
        openActivityForResult(CircleMoreDetailActivity.class,bundle,moreDetailRequestCode);
    }
    /**
     * 评论点击事件
     */
    @SwitchCase(info = "评论点击事件",value = 400064)
    private void getEventComCountClick(int position){
        Bundle bundle = new Bundle();
        bundle.putString("groupId",circleEvents.get(position).getGroupId());
        bundle.putString("shareId",circleEvents.get(position).getShareId());
        bundle.putString("dateId",circleEvents.get(position).getDateId());
        openActivityForResult(CircleEventCommentActivity.class,bundle,commentRequestCode);
    }
    /**
     * 大图点击事件
     */
    @SwitchCase(info = "大图点击事件",value = 400061)
    private void getEventBusBigImgClick(Object groupId,Object shareId,int position,int imageIndex){
        Bundle bundle = new Bundle();
        bundle.putString("groupId", String.valueOf(groupId));
        bundle.putString("shareId", String.valueOf(shareId));
        bundle.putString("position",String.valueOf(position));
        // Date and mobile come from the row at imageIndex, while position is only passed on as a
        // string.
        bundle.putString("date",circleEvents.get(imageIndex).getDate());
        bundle.putString("mobile",circleEvents.get(imageIndex).getUserMobile());
        openActivityForResult(CircleImageCommentActivity.class,bundle,imageCommentRequestCode);
    }

    /**
     * 喜欢 点击事件
     */
    @SwitchCase(info = "喜欢 点击事件",value = 400068)
    private void getEventBusLikeClick(int position){
        // The query's result goes to a callback that holds this fragment and the row position; "1"
        // is passed as the type argument.
        LikeEventCallback callback = new LikeEventCallback(this,position);
        CircleApi.queryTargetType(circleEvents.get(position).getShareId(),"1",callback);
    }

    private void finishRefresh(){
        // Each indicator is finished only if it is active, so one call ends either a
        // pull-to-refresh or a load-more.
        if(smartLayout.isRefreshing()){
            smartLayout.finishRefresh();
        }
        if(smartLayout.isLoading()){
            smartLayout.finishLoadMore();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and the list stays as it is.
        if(resultCode!= Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            // All three request codes fall through to the same clear-and-reload, so an OK result
            // from any of these screens re-reads the first database page.
            case imageCommentRequestCode:
            case commentRequestCode:
            case moreDetailRequestCode:
                circleEvents.clear();
                loadData();
            break;
        }
    }

}
