/*
 * Timer task that syncs talkie member info for the TalkieService's current room on each run,
 * skipping runs while roomId is zero or negative.
 */
package cn.com.valvirio.mms.service;

import cn.com.valvirio.mms.helper.TalkieRoomHelper;

import java.util.TimerTask;

import org.xutils.common.util.LogUtil;

class TalkieSyncTask extends TimerTask {
    final TalkieService service;

    TalkieSyncTask(TalkieService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if(this.service.roomId > 0){
            TalkieRoomHelper.syncMemberInfo(this.service.roomId);
            LogUtil.i("onnn syncTalkieMembersInfo.. ");
        }
    }
}
