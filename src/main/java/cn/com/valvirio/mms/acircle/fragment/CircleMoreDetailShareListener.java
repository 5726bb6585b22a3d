/*
 * Runs when a share target is picked in the list dialog. It builds a description for the event at
 * the fragment's shareIndex, then hands the picked position, the event's url, that description and
 * a title to the fragment's shareTo.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

class CircleMoreDetailShareListener extends ListDialog.ItemClickListener {

    private final CircleMoreDetailEventFragment fragment;

    CircleMoreDetailShareListener(CircleMoreDetailEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int pos) {
        CircleEventDto eventDto = fragment.events.get(fragment.shareIndex);
        String url = eventDto.getUrl();
        // A shareSubIndex of 0 gives the start string followed by the circle share words. Any
        // other value, say 3, gives the start string, then " 3 ", then the end string.
        String desc = fragment.shareSubIndex == 0 ? fragment.getString(R.string.me_share_start) + fragment.getString(R.string.circle_share_words) : fragment.getString(R.string.me_share_start) + " " + fragment.shareSubIndex + " " + fragment.getString(R.string.me_share_end);
        String title = eventDto.getTitle();
        // A null or empty event title falls back to "Messenger".
        if (TextUtils.isEmpty(title)) {
            title = "Messenger";
        }
        fragment.shareTo(pos, url, desc, title);
    }
}
