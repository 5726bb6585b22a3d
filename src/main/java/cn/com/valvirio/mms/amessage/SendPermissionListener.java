/*
 * Permission callback that sends a text or a set of files to a comma-separated list of numbers,
 * then brings the conversation screen up to date. onGranted first checks the del_read setting and
 * the numbers, and fills in a thread id if the activity has none. Inside the SIM chooser's
 * callback it sends, hides the contact search panel or reloads the list, and then scrolls or
 * reloads messages. It reads and writes activity fields such as threadId, cursorLoader and
 * needReload directly.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.SimUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

import org.xutils.common.util.LogUtil;

class SendPermissionListener implements PermissionCallback {
    final MmsSmsSendActivity activity;
    final String numbers;
    final boolean isText;
    final String content;
    final byte fileType;
    final List files;
    final int duration;
    final boolean sendFlag;

    SendPermissionListener(MmsSmsSendActivity activity, String numbers, boolean isText, String content, byte fileType, List files, int duration, boolean sendFlag) {
        this.activity = activity;
        this.numbers = numbers;
        this.isText = isText;
        this.content = content;
        this.fileType = fileType;
        this.files = files;
        this.duration = duration;
        this.sendFlag = sendFlag;
    }

    @Override
    public void onGranted() {
        // Set before any check, so it stays true even when sending is refused below.
        activity.forceScroll = true;
        boolean read = ConfigDao.getBoolean("del_read", false);
        final String[] numberArray = numbers.split(",");
        // With del_read on, more than one recipient is refused: "123,456" splits into 2 numbers,
        // so only a toast shows.
        if (read && numberArray.length > 1) {
            String tipMsg = MmsUtils.getString(R.string.burn_msg_not_group_send);
            ToastUtils.show(tipMsg);
            return;
        }
        LogUtil.i("=====threadId : " + activity.threadId);
        // Commas are removed before validation, so "123,456" is checked as "123456".
        if(!StringUtils.isValidNumber(numbers.replaceAll(",", ""))){
            ToastUtils.show(R.string.tip_text_error_num);
            return;
        }
        // A thread id of 0 or less is replaced by the one found for these addresses before either
        // send path runs.
        if(activity.threadId <= 0){
            activity.threadId = SmsDbHelper.getThreadIdForAddresses(numbers);
        }
        SimUtils.chooseSimAndRun(activity, simInfo -> {
            if (isText) {//发送文字短信
                //临时保存发送短信号码对应的会话,由vargoc跳转过来
                if (numberArray.length == 1 && Intent.ACTION_SENDTO.equals(activity.action) && activity.fromValvirioC) {
                    // The thread id is saved under the number followed by "vargoc" only when all
                    // of these hold: one recipient, a SENDTO action, fromValvirioC set, and one of
                    // these two exact flag values.
                    if (activity.intentFlags == 268435456 || activity.intentFlags == 269484032) {
                        ConfigDao.save(numberArray[0] + "vargoc", activity.threadId);
                    }
                }
                SmsDbHelper.sendTextToMobiles(numberArray, content, simInfo, activity.threadId, read);
                activity.sendBar.clearText();
            }
            else {//发送文件（图片）
                MsgFileHelper.sendFiles(activity.threadId, numbers, simInfo, fileType, files, duration, read, sendFlag);
            }

            // If the contact search panel is showing, it is hidden, its view loses focus, and the
            // title shows the joined names. Loader 2 is then started the first time or restarted
            // after that. Without the panel, loader 2 restarts only when needReload is set, and
            // the flag is then reset.
            boolean searchVisible = (activity.contactSearchContainer != null && activity.contactSearchContainer.getVisibility() == View.VISIBLE);
            if (searchVisible) {
                activity.contactSearchContainer.setVisibility(View.INVISIBLE);
                if (activity.contactSearchView != null) {
                    activity.contactSearchView.clearFocus();
                    activity.contactSearchView.setFocusable(false);
                }
                String allName = SmsDbHelper.joinContactNames(activity.contacts);
                activity.titleBar.setTitleText(allName);
                activity.titleBar.setLeftVisible(View.VISIBLE);
                activity.titleBar.setRightIcon(R.drawable.selector_btn_title_detail);
                if (activity.cursorLoader == null) {
                    activity.cursorLoader = activity.startLoader(2, null, activity);
                } else {
                    activity.cursorLoader = activity.restartLoader(2, null, activity);
                }
            } else {
                if (activity.needReload) {
                    activity.cursorLoader = activity.restartLoader(2, null, activity);
                    activity.needReload = false;
                }
            }
            // Without a page entity the list scrolls to index count − 1. With one, nothing happens
            // when the first page already ends at the last item, for example position 19 of 20.
            // Any other case, such as position 15 of 20 or a later page, calls reloadMessages.
            if (activity.pageEntity == null) {
                activity.msgRecycler.getLayoutManager().scrollToPosition(activity.messageAdapter.getItemCount() - 1);
            } else {
                boolean firstPage = activity.pageEntity.isFirstPage();
                int currentLastItemPos = activity.pageEntity.getCurrentLastItemPos();
                int currentItemTotal = activity.pageEntity.getCurrentItemTotal();
                if (firstPage && currentLastItemPos == currentItemTotal - 1) {
                } else {
                    activity.reloadMessages();
                }
            }
        });
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
    }
}
