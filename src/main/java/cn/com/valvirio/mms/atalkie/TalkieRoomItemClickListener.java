/*
 * Handles item clicks in the list dialog for one room. Positions 1 and 2 both enter the room, and
 * position 2 also sets talkie traffic to false in the user session. Any other position, including
 * 0, does nothing.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.helper.UserSession;

class TalkieRoomItemClickListener extends ListDialog.ItemClickListener {
    final TalkieMainActivity activity;
    final TalkieRoomDto room;

    TalkieRoomItemClickListener(TalkieMainActivity activity, TalkieRoomDto room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int position) {
        switch (position) {
            case 1:
                activity.intoTalkieRoom(room);
                break;
            case 2:
                activity.intoTalkieRoom(room);
                UserSession.setTalkieTraffic(false);
                break;
            default:
                break;
        }
    }
}
