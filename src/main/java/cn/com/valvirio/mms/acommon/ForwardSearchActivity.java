/*
 * Lets the user search a list of forward targets passed in as a parameter, and returns the index
 * of the chosen entry in that full list. onCreate reads the list with getParam and binds an
 * adapter created over filteredList. Each edit of the search box goes to a ForwardFilter that is
 * created on first use. filterEntries matches entries by contact or chat-room name and number, and
 * records in positionMap where each match sits in the full list. onItemClick, dispatched through
 * the SwitchCase handler, maps the tapped row back through that map and finishes with RESULT_OK.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.ForwardSearchViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.ForwardEntity;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_search)
public class ForwardSearchActivity extends BaseActivity implements TextWatcher {

    /**
     * Result-intent extra that holds the index into the full forward list, not the row in the
     * filtered results.
     */
    public static final String POSITION_KEY = "POSITION";
    /**
     * Parameter key under which the caller must supply the full list of ForwardEntity values.
     */
    public static final String FORWARD_LIST_KEY = "FORWARD_LIST";

    @ViewInject(R.id.edit_search_bar)
    private EditText searchEdit;
    @ViewInject(R.id.recycle_search)
    private RecyclerView searchRecycler;
    @ViewInject(R.id.tv_no_result)
    TextView noResultView;

    private Filter searchFilter;

    MultiTypeAdapter<ForwardEntity> adapter;
    List<ForwardEntity> forwardList;
    List<ForwardEntity> filteredList;
    /**
     * Written by filterEntries and keyed by row in the filtered results; each value is that
     * entry's index in forwardList.
     */
    SparseIntArray positionMap = new SparseIntArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        // Unchecked cast; a missing list is allowed, because filterEntries treats null as empty.
        forwardList = (List<ForwardEntity>) getParam(FORWARD_LIST_KEY);

        filteredList = new ArrayList<>();
        adapter = new MultiTypeAdapter<>(this, filteredList);
        adapter.registerHolder(ForwardSearchViewHolder.class);
        searchRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecycler.setAdapter(adapter);
        ((SimpleItemAnimator) searchRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        searchEdit.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filter is built on the first edit and reused for every later one.
        if (searchFilter == null) {
            searchFilter = new ForwardFilter(this);
        }
        searchFilter.filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Matching uses String.contains, so it is case-sensitive and literal. An empty constraint
     * matches every entry whose name or number is non-empty. Each entry without a contact must
     * carry a chat room, whose name and owner phone are matched instead.
     */
    List<ForwardEntity> filterEntries(CharSequence constraint) {
        List<ForwardEntity> filtered = new ArrayList<>();
        int length = forwardList == null ? 0 : forwardList.size();
        int index = 0;
        String name;
        String number;
        for (int i = 0; i < length; ++i) {
            index = i;
            ForwardEntity entity = forwardList.get(i);
            ContactsDto contactsDto = entity.getContact();
            if (contactsDto != null) {
                name = contactsDto.getContactName();
                number = contactsDto.getDisplayMobile();
            } else {
                ChatRoomDto roomDto = entity.getChatRoom();
                name = roomDto.getRoomName();
                number = roomDto.getOwnerPhoneStr();
            }
            // Because && binds tighter than ||, an entry matches when either its non-empty name or
            // its non-empty number contains the text; for example, "138" matches the number
            // "13800".
            if (!TextUtils.isEmpty(name) && name.contains(constraint)
                    || (!TextUtils.isEmpty(number) && number.contains(constraint))) {
                // If only entries 0 and 2 match, the map gains 0→0 and 1→2, so a tap on filtered
                // row 1 reports position 2.
                positionMap.put(filtered.size(), index);
                filtered.add(entity);
            }
        }
        return filtered;
    }

    @Event(R.id.text_search_cancel)
    private void onSearchCancer(View btn) {
        MmsUtils.hideSoftInput(this, btn);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The query is cleared after the back handling runs, so the box is left empty.
        super.onBackPressed();
        clearSearchText();
    }

    private void clearSearchText() {
        String query = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            searchEdit.setText("");
        }
    }

    @SwitchCase(value = 800007, info = "点击搜索到的条目")
    private void onItemClick(int row) {
        Intent intent = new Intent();
        // With no mapping for this row, the full list is shown and the row index is the position.
        int position = positionMap.get(row, row);
        intent.putExtra(POSITION_KEY, position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
