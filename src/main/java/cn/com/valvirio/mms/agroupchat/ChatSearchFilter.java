/*
 * Filters the search screen's prepared entries against the typed text and shows the outcome.
 * Matching happens only for the "group" search type. There, the upper-cased query is compared with
 * each room's upper-cased name through the activity's matchEntity, which is handed the result list
 * to fill. The types "mms" and "talk" give empty results. publishResults stores the matches on the
 * activity and switches between the result list and the no-result text.
 */
package cn.com.valvirio.mms.agroupchat;

import android.view.View;
import android.widget.Filter;

import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.SearchEntity;

import java.util.ArrayList;
import java.util.List;

class ChatSearchFilter extends Filter {
    final SearchActivity activity;

    ChatSearchFilter(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Null or empty text returns null instead of results. publishResults treats that as no
        // search at all and hides both the list and the no-result text.
        if (constraint == null || constraint.length() == 0) {
            return null;
        }
        List<SearchEntity> tempEntities = new ArrayList<>();
        switch (activity.searchType) {
            case "mms":
                break;
            case "group":
                for (SearchEntity entity : activity.allEntity) {
                    // Both sides are upper-cased so letter case does not matter; for example,
                    // "team" and "TEAM" give the same query.
                    String searchTxt = constraint.toString().toUpperCase();
                    ChatRoomDto roomInfo = entity.getChatRoomInfo();
                    String roomName = roomInfo.getRoomName().toUpperCase();
                    activity.matchEntity(searchTxt, entity, tempEntities, roomName);
                }
                break;
            case "talk":
                break;
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = tempEntities;
        filterResults.count = tempEntities.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (null == results) {
            activity.noResultText.setVisibility(View.GONE);
            activity.searchRecyView.setVisibility(View.GONE);
            return;
        }
        activity.displayEntity = (List<SearchEntity>) results.values;
        int size = activity.displayEntity == null ? 0 : activity.displayEntity.size();
        // An empty match list shows the no-result text and returns before the adapter is touched.
        if (size <= 0) {
            activity.noResultText.setVisibility(View.VISIBLE);
            return;
        }
        activity.noResultText.setVisibility(View.GONE);
        activity.searchRecyView.setVisibility(View.VISIBLE);
        // The adapter receives the current search-bar text together with the matches.
        activity.mAdapter.setExtra(activity.editSearchBar.getText().toString());
        activity.mAdapter.setData(activity.displayEntity);
    }

}
