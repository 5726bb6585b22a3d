/*
 * Search screen that matches typed text against every room loaded by SearchRoomLoadTask and opens
 * the chosen room. Each text change goes through applyFilter to SearchFilter, which calls back
 * into searchRooms on a worker thread and updates the list and the no-result text. roomList is
 * filled on the main thread by the load task, which filters again if text was typed before loading
 * ended. Tapping a result opens TalkieRoomActivity and closes the search.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.ui.talkie.SearchChatHolder;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_activity_search)
public class TalkieSearchActivity extends BaseTalkieActivity {
    @ViewInject(R.id.recycle_search)
    RecyclerView searchRecycler;
    @ViewInject(R.id.edit_search_bar)
    EditText searchBar;
    @ViewInject(R.id.tv_no_result)
    TextView noResultText;

    MultiTypeAdapter<TalkieRoomDto> adapter;
    List<TalkieRoomDto> roomList;
    /**
     * The filter is created lazily on the first text change, so it stays null until the user
     * types; SearchRoomLoadTask checks for that.
     */
    Filter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        roomList = new ArrayList<>();
        adapter = new MultiTypeAdapter<>(this);
        adapter.registerHolder(1002, SearchChatHolder.class);
        searchRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecycler.setAdapter(adapter);
        ((SimpleItemAnimator) searchRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        x.task().start(new SearchRoomLoadTask(this));

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilter(s);
            }
        });
    }

    private void applyFilter(Editable s) {
        if (filter == null) {
            filter = new SearchFilter(this);
        }
        filter.filter(s);
    }

    /**
     * A room matches if the text matches its display name, the name's pinyin or its pinyin
     * initials, or otherwise its owner phone. The else-if adds each room at most once, even when
     * several checks match.
     */
    List<TalkieRoomDto> searchRooms(CharSequence charSequence){
        List<TalkieRoomDto> dtoList = new ArrayList<>();
        int size = roomList.size();
        for (int i = 0; i < size; i++) {
            TalkieRoomDto room = roomList.get(i);
            String title = room.getShowRoomName();
            String s = charSequence.toString();
            if (StringUtils.matches(s, title)|| StringUtils.matches(s, StringUtils.toPinyin(title))|| StringUtils.matches(s, StringUtils.toPinyinInitials(title))) {
                dtoList.add(room);
            }else if (StringUtils.matches(s, String.valueOf(room.getOwnerPhone()))) {
                dtoList.add(room);
            }
        }
        return dtoList;
    }

    @Event(R.id.tv_search_cancel)
    private void onSearchCancer(View v){
        MmsUtils.hideSoftInput(this, v);
        onBackPressed();
    }

    /**
     * The text is cleared after the back navigation. The emptied text still reaches the watcher,
     * which filters with empty text and hides the list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearSearchText();
    }

    private void clearSearchText(){
        if (!TextUtils.isEmpty(searchBar.getText().toString())) {
            searchBar.setText("");
        }
    }


    @SwitchCase(info = "点击搜索到的条目", value = 300022)
    private void onItemClick(int position) {
        TalkieRoomDto roomDto = adapter.getData().get(position);
        // The room is passed as a Serializable under "roomInfo", and the search screen finishes,
        // so going back from the room skips it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomDto);
        toActivity(TalkieRoomActivity.class, bundle);
        finish();
    }
}
