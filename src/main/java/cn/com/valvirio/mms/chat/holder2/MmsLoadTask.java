/*
 * Finishes an MMS part load for an MmsInHolder. On success the result is cached on the holder's
 * cursor under the stored position, so the next bind of that row skips loading, and it is then
 * shown through bindMms.
 */
package cn.com.valvirio.mms.chat.holder2;

import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.mmsparts.MmsPartLoadTask;

class MmsLoadTask extends MmsPartLoadTask {
    final MmsInHolder owner;
    final int position;

    MmsLoadTask(MmsInHolder holder, int id, String mId, int position) {
        super(id, mId);
        this.owner = holder;
        this.position = position;
    }

    @Override
    protected void onSuccess(MmsEntity result) {
        owner.cursor.putMmsEntity(position, result);
        owner.bindMms(result);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
