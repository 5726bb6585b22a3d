/*
 * Filters the contact list typed into the search box and pushes the matches to `ContactsActivity`.
 * As with any Android `Filter`, `performFiltering` runs off the UI thread and `publishResults`
 * applies its output on the UI thread.
 */
package cn.com.valvirio.mms.acommon;

import android.view.View;
import android.widget.Filter;

import cn.com.valvirio.mms.core.ContactsBaseVO;

import java.util.ArrayList;
import java.util.List;

class ContactsFilter extends Filter {
    final ContactsActivity activity;

    ContactsFilter(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        FilterResults result = new FilterResults();
        // A null or empty query returns the full `activity.contacts` list itself rather than a
        // copy. A null list counts as zero entries in the loop.
        if (text != null && text.length() > 0) {
            ArrayList<ContactsBaseVO> remains = new ArrayList<>();
            int size = activity.contacts == null ? 0 : activity.contacts.size();
            for (int i = 0; i < size; i++) {
                ContactsBaseVO vo = activity.contacts.get(i);
                // Matching is left to `ContactsBaseVO.contains`, which is tested once per contact
                // in list order.
                if (vo.contains(text)) {
                    remains.add(vo);
                }
            }
            result.values = remains;
        } else {
            result.values = activity.contacts;
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<ContactsBaseVO> contactFilters = (List<ContactsBaseVO>) results.values;
        // On an empty or null result only the empty view is shown. The adapter keeps whatever data
        // it had before.
        if (contactFilters == null || contactFilters.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            // Non-empty matches go through `handleIndex` before reaching the adapter, the same
            // step the load task uses when auto-loading.
            List<ContactsBaseVO> data = activity.handleIndex(contactFilters);
            activity.adapter.setData(data);
        }
    }
}
