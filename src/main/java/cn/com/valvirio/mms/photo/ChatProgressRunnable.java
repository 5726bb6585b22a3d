/*
 * Applies one progress report for a chat image by writing the percent onto the button and, when
 * the two counts are equal, finishing the download. Finishing sets image file type "3", which
 * makes refreshButton hide the button for that record, saves the record, and sends event 600032.
 */
package cn.com.valvirio.mms.photo;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.utils.EventSender;

class ChatProgressRunnable implements Runnable
{
    final ChatDownloadCallback parent;
    final int percent;
    final long loaded;
    final long total;

    ChatProgressRunnable(ChatDownloadCallback parent, int percent, long loaded, long total)
    {
        this.parent = parent;
        this.percent = percent;
        this.loaded = loaded;
        this.total = total;
    }

    @Override
    public void run()
    {
        // Runs for every report, so the button text changes with each one, including the final
        // report.
        parent.button.setText(percent + "%");
        if (loaded == total)
        {
            parent.pagerAdapter.showDownloadDone(parent.button, parent.id);
            parent.dto.setImgFileType("3");
            ChatMsgDao.saveOrUpdate(parent.dto);
            EventSender.send(600032);
        }
    }
}
