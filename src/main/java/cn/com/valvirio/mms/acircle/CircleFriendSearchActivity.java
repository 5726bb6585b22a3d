/*
 * Lets the user search the device contacts and add a match to the circle group whose id arrives in
 * the "groupId" extra. onCreate registers the event handler, attaches SearchTextWatcher, builds
 * the list and then starts ContactsLoadTask. ContactFilter, handed out by getFilter, matches
 * contacts on the Filter's worker thread and publishes the matches into filteredContacts and the
 * adapter on the UI thread. Add and SMS requests arrive as @SwitchCase events: an add calls
 * CircleApi, and its success event saves a local CircleFriendDto and rebinds the current matches.
 */
package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import cn.com.valvirio.mms.adapter.circle.CircleFriendViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 圈好友搜索 -> 通讯录
 */
@ContentView(R.layout.layout_activity_search)
public class CircleFriendSearchActivity extends BaseActivity implements Filterable{
    /**
     * Request code checked in onActivityResult; an OK result carrying it makes this screen finish
     * with RESULT_OK as well.
     */
    private static final int REQUEST_CODE = 0x321;
    @ViewInject(R.id.edit_search_bar)
    private EditText searchInput;

    @ViewInject(R.id.recycle_search)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tv_no_result)
    TextView noResultView;

    /**
     * Full contact list that ContactFilter searches; while it is null the filter treats it as an
     * empty list.
     */
    List<ContactsDto> contacts;

    /**
     * Shows CircleFriendViewHolder rows for the current matches, with groupId passed in as the
     * adapter's extra.
     */
    private MultiTypeAdapter<ContactsDto> adapter;

    /**
     * Read from the intent in initSearchInput; it must be set before initRecyclerView hands it to
     * the adapter.
     */
    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        // Order matters: initSearchInput reads groupId and initRecyclerView then passes it to the
        // adapter, so swapping these two calls would give the adapter a null extra.
        initSearchInput();
        initRecyclerView();
        loadContacts();
    }

    private void initSearchInput() {
        groupId = getIntent().getStringExtra("groupId");
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter<>(this);
        adapter.registerHolder(CircleFriendViewHolder.class);
        adapter.setExtra(groupId);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Change animations are turned off after this so that rebinding rows on each setData does
        // not crossfade them; the cast relies on the default item animator being a
        // SimpleItemAnimator.
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @SwitchCase(info = "加圈友", value = 400101)
    private void onAddCircle(String mobile){
        // Only sends the request; the local record is written when the success event 400102
        // arrives.
        CircleApi.addGroupMember(groupId, mobile);
    }

    @SwitchCase(info = "加圈友 成功", value = 400102)
    private void onAddCircleSuccess(String mobile){
        // Records the new member locally for this group, with status "2" and the signed-in user's
        // number as the local mobile.
        CircleFriendDto dto = new CircleFriendDto();
        dto.setGroupId(groupId);
        dto.setMobile(mobile);
        dto.setStatus("2");
        dto.setLocalMobile(UserSession.getMobileString());
        CircleFriendDao.save(dto);
        // Rebinds the last published filter result so the rows redraw after the save;
        // filteredContacts stays null until a filter result has been published.
        adapter.setData(filteredContacts);
        LogUtil.d("加圈友 成功");
    }

    @SwitchCase(info = "发短信", value = 400103)
    private void onSendMsg(String mobile, String txt) {
        // The mobile string is parsed as the whole URI, so its scheme decides which app
        // ACTION_SENDTO reaches; sms_body prefills the message text.
        Uri uri = Uri.parse(mobile);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", txt);
        startActivity(it);
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every query goes through the same Filter instance.
        if(filter == null) {
           filter = new ContactFilter();
        }
        return filter;
    }

    private void loadContacts() {
        // Loading runs off the UI thread in ContactsLoadTask, which is given this activity.
        x.task().start(new ContactsLoadTask(this));
    }

    @Event(R.id.text_cancel)
    private void onSearchCancer(View view) {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        MmsUtils.hideSoftInput(this, view);
        onBackPressed();
    }

    @SwitchCase(info = "点击搜索的条目" ,value = 400095)
    private void onItemClick(String name, String mobile, int memberId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 内容过滤器
     */
    class ContactFilter extends Filter {
        final CircleFriendSearchActivity activity = CircleFriendSearchActivity.this;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<ContactsDto> source = contacts != null ? contacts : new ArrayList<ContactsDto>();
            if(constraint != null && constraint.length() != 0) {
                List<ContactsDto> filterReult = new ArrayList<>();

                // The query is upper-cased once, so "li" becomes "LI", and that one string is
                // tested against the name, the number and both pinyin forms.
                String prefixString = constraint.toString().toUpperCase();
                // performFiltering runs on the Filter's worker thread; contacts may still be
                // loading here, in which case an empty list is searched.
                for (ContactsDto c : source) {
                    String name = c.getContactName();
                    String phoneNum = c.getDisplayMobile();
                    //添加匹配
                    addIfMatches(filterReult, prefixString, name, phoneNum, c);
                }
                results.values = filterReult;
                results.count = filterReult.size();
                //通知是否更新
                runOnUiThread(new VisibilityUpdater(this, filterReult));
            } else {
                // An empty or null query returns the whole source list and posts no
                // VisibilityUpdater, so the no-result view keeps whatever the last non-empty
                // search set.
                results.values = source;
                results.count = source.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the list is also kept in filteredContacts so that an add can
            // rebind the same matches.
            filteredContacts = (List<ContactsDto>)results.values;
            adapter.setData(filteredContacts);
        }
    }

    private void addIfMatches(List<ContactsDto> filterReult,
                              String prefixString, String name, String number, ContactsDto c) {
        // A contact missing either a name or a number is never matched. Otherwise it is kept when
        // the upper-cased query is a substring of the name or the number (for example "138" inside
        // a number that starts with 138), or when StringUtils.matches accepts the query against
        // the name's full pinyin or its pinyin initials.
        if(name != null && !"".equals(name) && number != null && !"".equals(number)) {
            //通讯录联系人匹配
            if(name.contains(prefixString)
                    || number.contains(prefixString)
                    || StringUtils.matches(prefixString, StringUtils.toPinyin(name))
                    || StringUtils.matches(prefixString, StringUtils.toPinyinInitials(name))) {
                filterReult.add(c);
            }
        }
    }

    /**
     * Posted from the worker thread by performFiltering, because views may only be changed on the
     * UI thread; it shows the no-result text for 0 matches and hides it for 1 or more.
     */
    class VisibilityUpdater implements Runnable {
        ContactFilter filter;
        List<ContactsDto> dtos;
        public VisibilityUpdater(ContactFilter filter, List<ContactsDto> dtos) {
            this.filter = filter;
            this.dtos = dtos;
        }
        @Override
        public void run() {
            if(dtos.size() == 0) {
                noResultView.setVisibility(View.VISIBLE);
            } else {
                noResultView.setVisibility(View.GONE);
            }
        }
    }


    private List<ContactsDto> filteredContacts;

    private ContactFilter filter;

}
