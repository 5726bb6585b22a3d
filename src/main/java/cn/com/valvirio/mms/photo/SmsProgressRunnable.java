/*
 * Applies one progress report for an sms image by writing the percent onto the button and, when
 * the two counts are equal, finishing the download. Finishing hands the button and key to
 * showDownloadDone, marks the record as fully downloaded, updates it in the database, and sends
 * event 600032.
 */
package cn.com.valvirio.mms.photo;

import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.utils.EventSender;

class SmsProgressRunnable implements Runnable
{
    final SmsDownloadCallback parent;
    final int percent;
    final long loaded;
    final long total;

    SmsProgressRunnable(SmsDownloadCallback parent, int percent, long loaded, long total)
    {
        this.parent = parent;
        this.percent = percent;
        this.loaded = loaded;
        this.total = total;
    }

    @Override
    public void run()
    {
        parent.button.setText(percent + "%");
        if (loaded == total)
        {
            parent.pagerAdapter.showDownloadDone(parent.button, parent.savePath);
            // FILED_TYPE_ORIGIN_DOWN is the value refreshButton checks to keep the button hidden,
            // so the record is updated before event 600032 goes out.
            parent.entity.setFileType(MmsSmsEntity.FILED_TYPE_ORIGIN_DOWN);
            SmsDbHelper.updateSmsRecord(parent.entity);
            EventSender.send(600032);
        }
    }
}
