/*
 * Receives progress for one sms image download and hands each report to SmsProgressRunnable,
 * together with the button, download key and record it was created with. The button text, the
 * database update and the completion event all happen in that runnable.
 */
package cn.com.valvirio.mms.photo;

import android.widget.Button;

import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.DownloadManager2;

import org.xutils.x;

class SmsDownloadCallback extends DownloadManager2.ProgressCallback
{
    final BigPicPagerAdapter pagerAdapter;
    final Button button;
    /**
     * Holds the message id that downloadSmsImage passed as the download key; showDownloadDone
     * removes it once the download completes.
     */
    final String savePath;
    final MmsSmsEntity entity;

    SmsDownloadCallback(BigPicPagerAdapter pagerAdapter, Button button, String savePath, MmsSmsEntity entity)
    {
        this.pagerAdapter = pagerAdapter;
        this.button = button;
        this.savePath = savePath;
        this.entity = entity;
    }

    @Override
    public void onProgress(long total, long current)
    {
        final int percent = (int) (total * 100 / current);
        // Each report creates a new runnable, posted through x.task().autoPost, that carries the
        // computed percent and the two raw counts.
        x.task().autoPost(new SmsProgressRunnable(this, percent, total, current));
    }
}
