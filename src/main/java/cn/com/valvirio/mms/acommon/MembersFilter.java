/*
 * Search filter for `MembersActivity`. It matches the typed text against each member's mobile,
 * resolved name, the name's pinyin and its pinyin initials. An empty query shows every member.
 */
package cn.com.valvirio.mms.acommon;

import android.widget.Filter;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

class MembersFilter extends Filter {

    final MembersActivity activity;

    MembersFilter(MembersActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        FilterResults result = new FilterResults();
        if (text == null || text.length() == 0) {
            result.values = activity.members;
        } else {
            List<ContactsBaseVO> remains = new ArrayList<>();
            for (ContactsBaseVO member : activity.members) {
                // The keyword and name are both uppercased, so name matching ignores case. The
                // mobile is compared as-is, so digits match directly.
                String keyword = text.toString().toUpperCase();
                String contact = member.getDisplayMobile();
                // The display name comes from `UserSession`'s resolver rather than only the stored
                // contact name.
                String name = UserSession.resolveContactName(contact, member.getContactName());
                name = name.toUpperCase();
                // Pinyin is computed from the uppercased name. For example, typing "zs" matches
                // any member whose pinyin initials contain "ZS".
                if (contact.contains(keyword) || name.contains(keyword)
                        || StringUtils.toPinyin(name).contains(keyword) ||
                        StringUtils.toPinyinInitials(name).contains(keyword)) {
                    remains.add(member);
                }
            }
            result.values = remains;
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<ContactsBaseVO> contactFilters = (List<ContactsBaseVO>) results.values;
        // The result, including the full list on an empty query, goes straight to the adapter with
        // no empty-state handling.
        activity.adapter.setData(contactFilters);
    }
}
