/*
 * Receives progress for one chat image download and hands each report to ChatProgressRunnable,
 * together with the button, download key and record it was created with. The button text, the
 * database write and the completion event all happen in that runnable.
 */
package cn.com.valvirio.mms.photo;

import android.widget.Button;

import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.utils.DownloadManager2;

import org.xutils.x;

class ChatDownloadCallback extends DownloadManager2.ProgressCallback
{
    final BigPicPagerAdapter pagerAdapter;
    final Button button;
    final String id;
    final ChatMsgDto dto;

    ChatDownloadCallback(BigPicPagerAdapter pagerAdapter, Button button, String id, ChatMsgDto dto)
    {
        this.pagerAdapter = pagerAdapter;
        this.button = button;
        this.id = id;
        this.dto = dto;
    }

    @Override
    public void onProgress(long total, long current)
    {
        final int percent = (int) (total * 100 / current);
        // Each report creates a new runnable, posted through x.task().autoPost, that carries the
        // computed percent and the two raw counts.
        x.task().autoPost(new ChatProgressRunnable(this, percent, total, current));
    }
}
