package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleFriendCreateHolder;
import cn.com.valvirio.mms.adapter.circle.CircleItemHolder;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.diff.CircleListDiffCallback;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_circle_list)
public class CircleListActivity extends BaseActivity {

    /**
     * Request code passed both when opening the detail screen and when opening the search screen
     * for a result.
     */
    private static final int REQUEST_CODE_DETAIL = 801;

    @ViewInject(R.id.smartLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.txt_no_data)
    TextView noDataText;

    @ViewInject(R.id.ll_share_no_login)
    private LinearLayout noLoginLayout;  //分享未登录时查看分组列表界面
    @ViewInject(R.id.share_no_login_des)
    private TextView noLoginDesc; //分享未登录描述

    MultiTypeAdapter<CircleListDto> adapter;
    private List<CircleListDto> dtoList;
    private int listType;  //tag：0 我创建的圈子；1 我加入的圈子；2 好友的圈子

    /**
     * Set from listType in initData: tag 0 gives 1, tag 1 gives 4, tag 2 gives 7. The same numbers
     * are the view types registered on the adapter and the type key passed to CircleListDao.
     */
    int circleType; //列表类型
    /**
     * onSure reads only the first entry, and onShareItemClick removes the previous pick before
     * adding a new one.
     */
    private ArrayList<CircleListDto> checkedDtos;  //保存选择的发送微图的分组
    private boolean isShareMode; //是否分享模式

    private ArrayList<String> sharePaths;  //分享的图片路径
    /**
     * -1 means no row is checked.
     */
    private int checkedPosition = -1; //选中的item位置,只保留上一次选择的行数（即只允许选择一个分组）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handlers are registered before the login check, so the login-success case that reruns
        // initData can still reach an activity that started logged out.
        registerHandler();

        if(!UserSession.isLoggedIn()) {
            showNotLoggedIn();
            return;
        }

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that showNotLoggedIn and initData read the new one, for
        // example a fresh share.
        setIntent(intent);

        if(!UserSession.isLoggedIn()) {
            showNotLoggedIn();
            return;
        }

        initData();
    }

    //未登录时，针对分享的操作
    private void showNotLoggedIn() {
        // Only a send or multi-send action turns on the login prompt. Any other action leaves the
        // layouts as they are, and nothing here resets isShareMode.
        Intent intent = getIntent();
        if(intent == null) return;

        String action = intent.getAction();
        if(Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)){
            isShareMode = true;
        }

        if(isShareMode) {
            refreshLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);

            String desText = MmsUtils.isPrimaryUser(this) ? getString(R.string.share_circle_login) : getString(R.string.share_circle_login_valvirioM);
            noLoginDesc.setText(desText);
        }
    }
    @Event(R.id.tv_share_login)
    private void onToLogin(View view) {
        MmsUtils.startLoginDefault(this);
    }

    //初始化数据，登录成功同样更新列表
    @SwitchCase(value = 200047, info = "登录成功同样更新列表")
    private void initData() {
        refreshLayout.setVisibility(View.VISIBLE);
        noLoginLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // When extras exist but have no tag, the default "0" selects created circles. When
            // there are no extras, listType keeps its previous value (0 at first). A non-numeric
            // tag makes Integer.valueOf throw.
            String tagStr = extras.getString("tag", "0");
            listType = Integer.valueOf(tagStr);
        }

        // An unknown tag leaves both the title and circleType unchanged.
        switch(listType){
            case 0://创建微图(我创建的)
                titleBar.setTitleText(R.string.circle_my_create);
                circleType = 1;
                break;
            case 1://加入微图(我加入的)
                titleBar.setTitleText(R.string.circle_my_join);
                circleType = 4;
                break;
            case 2: //好友的圈子
                titleBar.setTitleText(R.string.circle_friend_create);
                circleType = 7;
                break;
        }

        initRecyclerView();

        requestPermission(new CircleListPermissionCallback(this, intent), AppConstants.requiredPermissions);
    }

    //收集分享的图片
    void collectSharePaths(Intent intent) {
        sharePaths = new ArrayList<>();
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            prepareShareMode();
            Uri u = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (u == null) {
                LogUtil.e("weitu share fail. uri is null ");
                return;
            }
            String sharePath = MmsUtils.getFilePathFromUri(u);
            if (MediaFileUtils.isFileNonEmpty(sharePath)) {
                sharePaths.add(sharePath);
            } else {
                LogUtil.e("share path is not exist. 分享一张");
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            prepareShareMode();
            //只处理分享发生的多张图
            ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A null or empty stream list counts as 0 images.
            int size = (uriList != null && uriList.size() > 0) ? uriList.size() : 0;
            // For example, 12 URIs show the too-many toast, and only the first 9 are read.
            if (size > 9) {
                ToastUtils.show(getString(R.string.share_to_much_9));
            }
            size = size > 9 ? 9 : size; //最多9张
            for (int i = 0; i < size; i++) {
                Uri imageUri = uriList.get(i);
                String sharePath = MmsUtils.getFilePathFromUri(imageUri);
                if (MediaFileUtils.isFileNonEmpty(sharePath)) {
                    sharePaths.add(sharePath);
                } else {
                    LogUtil.e("share path is not exist. 分享多张");
                }
            }
        }

    }

    /**
     * Must run after initRecyclerView, which sets isShareMode to false and the adapter extra to 1.
     * Extra 3 switches the holders to the share display. The confirm button stays disabled until a
     * circle is checked.
     */
    private void prepareShareMode() {
        isShareMode = true;
        titleBar.setRightVisible(android.view.View.GONE);
        if (adapter != null) {
            adapter.setExtra(3); //分享模式
            adapter.setData(dtoList);
            adapter.notifyDataSetChanged();
        }
        titleBar.setRightEnable(false);
        titleBar.setRightText(getString(R.string.sure));
        titleBar.setRightVisible(android.view.View.VISIBLE);
    }

    @Event(R.id.btn_right)
    private void onSure(View v) {
        // Does nothing until a circle has been checked.
        if (checkedDtos == null || checkedDtos.size() <= 0) {
            return;
        }

        //发送到指定的组
        if (sharePaths == null || sharePaths.size() <= 0) {
            ToastUtils.show(getString(R.string.share_circle_pic_not_exist));
            return;
        }

        CircleListDto dto = checkedDtos.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", dto.getGroupId());
        bundle.putString("circleName", dto.getName());
        bundle.putString("shareContent", "");
        bundle.putStringArrayList("shareSelectedPath", sharePaths);
        bundle.putString("isGetGPS", "1");
        bundle.putBoolean("isFromShare", true);//表明是来自分享
        toActivity(CircleSharedImageActivity.class, bundle);
        // Closes the picker so that going back from the share screen does not return here.
        finish();
    }

    /**
     * The registered view types 1, 4 and 7 match the circleType values; 1 and 4 share
     * CircleItemHolder. Pull-to-refresh is turned off.
     */
    private void initRecyclerView() {
        isShareMode = false;
        checkedPosition = -1;
        checkedDtos = new ArrayList<>();
        dtoList = new ArrayList<>();

        adapter = new MultiTypeAdapter<>(this);
        refreshLayout.setEnableRefresh(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter.registerHolder(1, CircleItemHolder.class);
        adapter.registerHolder(4, CircleItemHolder.class);
        adapter.registerHolder(7, CircleFriendCreateHolder.class);

        adapter.setExtra(1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void refreshByTag() {
        // Each list kind triggers a different CircleApi request; an unknown tag sends nothing.
        switch (listType) {
            case 0: //我创建的
                CircleApi.fetchCircleDispatch();
                break;
            case 1:
                CircleApi.refreshCircleList();
                break;
            case 2:
                CircleApi.fetchCircleList();
                break;
            default:
                break;
        }
    }

    @SwitchCase(value = 400001, info = "我创建的圈子")
    private void getEventBusCreateMsg(List<CircleListDto> list, JsonResponse response) {
        LogUtil.i("=== responseResult = " + response.getCode());

        List<CircleListDto> circleDtos = CircleListDao.getCircleByType(1);
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i ++) {
                list.get(i).setViewType(1);
                list.get(i).setLocalMobile(UserSession.getMobileString()); //当前手机号码
            }
            CircleListDiffCallback diffCallback = new CircleListDiffCallback(circleDtos, list);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
        }

        // An empty reply removes the stored created circles (type 1).
        if(list != null && list.size() == 0) {
            CircleListDao.delCircleByType(1);
        }

        if (list != null) {
            list.size();
        }

        if(list != null && list.size() > 0) {
            // If the adapter or the no-data view is missing, the visible state is left unchanged.
            if(adapter != null && noDataText != null) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        }else {
            if(adapter != null && noDataText != null) {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    @SwitchCase(value = 400002, info = "我加入的圈子")
    private void getEventBusJoinMsg(List<CircleListDto> list) {

        List<CircleListDto> circleDtos = CircleListDao.getCircleByType(4);
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i ++) {
                list.get(i).setViewType(4);
                list.get(i).setLocalMobile(UserSession.getMobileString()); //当前手机号码
            }
            CircleListDiffCallback diffCallback = new CircleListDiffCallback(circleDtos, list);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
        }

        if(list != null && list.size() == 0) {
            CircleListDao.delCircleByType(4);
        }

        loadCircleList();
    }

    @SwitchCase(value = 400003, info = "好友圈子列表")
    private void getEventBusFriendMsg(List<CircleListDto> list) {

        List<CircleListDto> circleDtos = CircleListDao.getCircleByType(7);
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i ++) {
                list.get(i).setViewType(7);
                list.get(i).setLocalMobile(UserSession.getMobileString()); //当前手机号码
            }
            CircleListDiffCallback diffCallback = new CircleListDiffCallback(circleDtos, list);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
        }

        if(list != null && list.size() == 0) {
            CircleListDao.delCircleByType(7);
        }

        loadCircleList();
    }

    @SwitchCase(value = 400094, info = "点击条目")
    private void onItemClick(String groupId, String name, String create, int memberNum) {
        Bundle bundle = new Bundle();
        switch (circleType){
            case 1: bundle.putString("tag", "0");
                break;
            case 4: bundle.putString("tag", "1");
                break;
        }
        bundle.putString("groupId", groupId);
        bundle.putString("circleName", name);
        bundle.putString("userMobile", create);
        toActivityForResult(CircleMoreDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
    }

    @SwitchCase(value = 400125, info = "点击搜索的条目")
    private void onShareItemClick(String groupId, String name, String create, int position) {
        CircleListDto dto = adapter.getItem(position);
        boolean isChecked = dto.isChecked();
        dto.setChecked(!isChecked);

        //只保留上一次选择的行数
        if(checkedPosition > -1 && checkedPosition != position){
            adapter.getItem(checkedPosition).setChecked(false);
            adapter.notifyItemChanged(checkedPosition);
            CircleListDto clearDto = adapter.getItem(checkedPosition);
            checkedDtos.remove(clearDto);
        }
        checkedPosition = position;

        adapter.notifyItemChanged(position);

        if(dto.isChecked()) { //选择了，添加
            checkedDtos.add(dto);
        }else { //未选择，则清除
            checkedDtos.remove(dto);
        }
        titleBar.setRightEnable(checkedDtos.size() > 0);

        LogUtil.i("===onItemClick ：checkDtoList = " + checkedDtos.size());
    }

    //设置新的列表数据
    final synchronized void loadCircleList() {
        // The lock only covers starting the task; LocalCircleLoadTask runs on the xUtils task
        // executor.
        x.task().start(new LocalCircleLoadTask(this));
    }

    @Event(R.id.title_img_search_right)
    private void onSearchClick(View v) {
        Bundle bundle = new Bundle();
        // Passes the list kind and the share flag so the search screen can work in the same mode.
        bundle.putInt("tag", listType);
        bundle.putBoolean("isShare", isShareMode);
        toActivityForResult(CircleSearchActivity.class, bundle, REQUEST_CODE_DETAIL);
    }

    @Event(R.id.title_img_back)
    private void onBackClick(View v) {
        setResult(Activity.RESULT_OK);
        goBack(v);
    }

    //更新列表，新增数据
    @SwitchCase(value = 400098, info = "推送评论")
    private void getEventBusCirclePushComment() {
        // Pushed comments reload every list except friends' circles, while pushed messages below
        // reload only friends' circles.
        if (circleType == 7) {
            return;
        }
        loadCircleList();
    }

    @SwitchCase(value = 400085, info = "推送消息")
    private void getEventBusCirclePushMsg() {
        if (circleType == 7) {
            loadCircleList();
        }
    }

    //搜索选中的组
    @SwitchCase(value = 400127, info = "搜索选中的组")
    private void onSelectgroup(String groupId) {
        LogUtil.d("=== onSelectgroup");
        List<CircleListDto> list = CircleListDao.getCircleByType(circleType);
        checkedDtos.clear();
        checkedPosition = -1;
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            CircleListDto dto = list.get(i);
            dto.setChecked(false);
            if (groupId.equals(dto.getGroupId())) {
                dto.setChecked(true);
                checkedDtos.add(dto);
                checkedPosition = i;
            }
        }

        titleBar.setRightEnable(checkedDtos.size() > 0);
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @SwitchCase(value = 400128, info = "结束")
    private void onFinish(){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }
}
