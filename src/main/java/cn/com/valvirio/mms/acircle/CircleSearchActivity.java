/*
 * Searches the user's circles by typed text and opens or shares the chosen one. initSearchState
 * maps the incoming "tag" extra to a searchType, which is also the adapter view type, attaches the
 * text watcher and starts CircleSearchTask. ResultFilter matches the text against each circle's
 * name, mobile, contact display name and pinyin forms, then hands the matches to the
 * MultiTypeAdapter. Item taps arrive as @SwitchCase events. In normal mode a tap opens
 * CircleMoreDetailActivity for a result and closes this screen on RESULT_OK; in share mode it
 * sends event 400127 with the group id and finishes.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleFriendCreateHolder;
import cn.com.valvirio.mms.adapter.circle.CircleFriendViewHolder;
import cn.com.valvirio.mms.adapter.circle.CircleItemHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_search)
public class CircleSearchActivity extends BaseActivity implements Filterable {

    private static final int REQUEST_DETAIL = 0x321;
    @ViewInject(R.id.edit_search_bar)
    private EditText searchEdit;

    @ViewInject(R.id.recycle_search)
    private RecyclerView resultList;
    @ViewInject(R.id.tv_no_result)
    TextView noResultView;
    private ResultFilter resultFilter;
    List<CircleListDto> allCircles;
    private MultiTypeAdapter<CircleListDto> adapter;
    /**
     * Holds one of the view-type keys registered in initRecyclerView.
     */
    int searchType;
    private boolean isShare;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initRecyclerView();
        initSearchState();
    }

    private void initSearchState(){
        // With no extras the tag stays 0, which maps to searchType 1; a tag outside 0 to 3 leaves
        // searchType at its default of 0.
        int tag = 0;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            tag = bundle.getInt("tag");
            isShare = bundle.getBoolean("isShare",false);
        }
        switch (tag){
            case 0:
                searchType = 1; break;
            case 1:
                searchType = 4; break;
            case 2:
                searchType = 7; break;
            case 3:
                searchType = 0; break;
        }
        searchEdit.addTextChangedListener(new CircleSearchTextWatcher(this));
        // adapter is already built because onCreate calls initRecyclerView first; share mode
        // replaces the extra 2 set there with 4.
        if (adapter != null && isShare){
            adapter.setExtra(4);
            adapter.notifyDataSetChanged();
        }
        loadCircles();
    }
    private void initRecyclerView(){
        adapter = new MultiTypeAdapter<>(this);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Types 1 and 4 share CircleItemHolder and differ only in searchType.
        adapter.registerHolder(1, CircleItemHolder.class);
        adapter.registerHolder(4, CircleItemHolder.class);
        adapter.registerHolder(7, CircleFriendCreateHolder.class);
        adapter.registerHolder(0, CircleFriendViewHolder.class);
        adapter.setExtra(2);
        resultList.setAdapter(adapter);
        ((SimpleItemAnimator)resultList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public Filter getFilter() {
        if (resultFilter == null)
            resultFilter = new ResultFilter();
        return resultFilter;
    }
    class ResultFilter extends Filter {
        final CircleSearchActivity activity = CircleSearchActivity.this;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // allCircles stays null until CircleSearchTask has loaded; an empty list is searched then.
            List<CircleListDto> source = allCircles != null ? allCircles : new ArrayList<CircleListDto>();
            if(constraint != null  && constraint.length() != 0){
                List<CircleListDto> dts = new ArrayList<>();
                // The display name and circle name are lowercased before matching. The mobile
                // is compared as stored.
                String condition = constraint.toString().toLowerCase();
                for (CircleListDto circleListDto :source){
                    String circleName = circleListDto.getName();
                    String mobile = circleListDto.getMobile();
                    filterCircle(dts, condition, circleName, mobile, circleListDto);
                }
                results.values = dts;
                results.count = dts.size();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dts.isEmpty()){
                            noResultView.setVisibility(View.VISIBLE);
                        }else {
                            noResultView.setVisibility(View.GONE);
                        }
                    }
                });
            }else{
                // Empty or null text returns the whole source and leaves the no-result view as it
                // was.
                results.values = source;
                results.count = source.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CircleListDto> circles = (List<CircleListDto>) results.values;
            adapter.setData(circles);
        }
    }
    private void loadCircles(){
        org.xutils.x.task().start(new CircleSearchTask(this));
    }
    @Event(R.id.tv_search_cancer)
    private void onSearchCancer(View v){
        MmsUtils.hideSoftInput(this, v);
        onBackPressed();
    }
    @SwitchCase(info="点击搜索的条目", value= 400095)
    private void onItemClick(String groupId, String circleName, String mobile,int position) {
        Bundle bundle = new Bundle();
        switch (searchType){
            case 1:
                bundle.putString("tag", "0"); break;
            case 4:
                bundle.putString("tag","1");break;
        }
        bundle.putString("groupId", groupId);
        bundle.putString("circleName", circleName);
        bundle.putString("userMobile", mobile);
        toActivityForResult(CircleMoreDetailActivity.class, bundle, REQUEST_DETAIL);
        EventSender.send(400128);
    }
    @SwitchCase(info="分享模式下，点击item", value=400126)
    private void onShareItemClick(String groupId, String circleName, String mobile,int position){
        EventSender.send(400127,groupId);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CircleMoreDetailActivity sets RESULT_OK on every back navigation, so returning from it
        // always closes this screen and passes OK on to its caller.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case REQUEST_DETAIL:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * A circle with an empty name or mobile is never added, even if another field would match. The
     * mobile is compared without lowercasing, and the name is also tried against its full pinyin
     * and its pinyin initials.
     */
    private void filterCircle(List<CircleListDto> dts, String condition, String circleName, String mobile, CircleListDto circleListDto) {
        if (circleName == null || "".equals(circleName)) {
            return;
        }
        if (mobile == null || "".equals(mobile)) {
            return;
        }

        if (circleName.toLowerCase().contains(condition) || mobile.contains(condition)
                || displayNameOf(mobile).toLowerCase().contains(condition) || StringUtils.matches(condition, StringUtils.toPinyin(circleName)) || StringUtils.matches(condition, StringUtils.toPinyinInitials(circleName))) {
            dts.add(circleListDto);
        }
    }


    /**
     * The current user's own mobile maps to the "me" string. Any other mobile resolves to its
     * contact name, with "" when none is found.
     */
    private String displayNameOf(String mobile) {
        if (mobile == null || "".equals(mobile)) {
            return "";
        }

        String currentMobile =  String.valueOf(UserSession.getMobile());
        if (currentMobile.equals(mobile)) {
            return MmsUtils.getString(R.string.text_me, "");
        } else {
            return UserSession.resolveContactName(mobile, "");
        }

    }
}
