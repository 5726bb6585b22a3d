/*
 * Runs room search for TalkieSearchActivity. performFiltering matches rooms through
 * activity.searchRooms on the filter's worker thread, and publishResults switches the list and the
 * no-result text on the main thread.
 */
package cn.com.valvirio.mms.atalkie;

import android.view.View;
import android.widget.Filter;

import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import java.util.List;

class SearchFilter extends Filter {
    final TalkieSearchActivity activity;

    SearchFilter(TalkieSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // An empty or null query returns null results. publishResults reads null as "no search"
        // and hides both the list and the no-result text.
        FilterResults results = null;
        if (constraint != null && constraint.length() != 0) {
            results = new FilterResults();
            results.values = activity.searchRooms(constraint);
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results == null) {
            activity.noResultText.setVisibility(View.GONE);
            activity.searchRecycler.setVisibility(View.GONE);
        } else {
            List<TalkieRoomDto> dtoList = (List<TalkieRoomDto>) results.values;
            int listCount = dtoList == null ? 0 : dtoList.size();
            // With zero matches, only the no-result text is shown; the list's visibility and data
            // are left as they were.
            if (listCount <= 0) {
                activity.noResultText.setVisibility(View.VISIBLE);
            } else {
                activity.noResultText.setVisibility(View.GONE);
                activity.searchRecycler.setVisibility(View.VISIBLE);
                if (activity.adapter != null) {
                    // The current search text is passed to the adapter as its extra before the
                    // matched rooms are set.
                    activity.adapter.setExtra(activity.searchBar.getText().toString());
                }
                activity.noResultText.setVisibility(View.GONE);
                activity.adapter.setData(dtoList);
            }
        }
    }
}
