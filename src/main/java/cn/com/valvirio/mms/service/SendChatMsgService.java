/*
 * Hands a chat message taken from an intent to ChatRoomService.sendTextMessage on the
 * IntentService worker thread, together with the mentioned members from the "@" extra and the
 * mention-everyone flag from "@all".
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.helper.ChatRoomService;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class SendChatMsgService extends IntentService {

    private ArrayList<ChatMemberDto> members;
    private boolean atAll;

    public SendChatMsgService() {
        super("SendChatMsgService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent == null) {
            LogUtil.w("send chat msg fail. intent is null.");
            return;
        }
        ChatMsgDto chatMsgDto = (ChatMsgDto) intent.getSerializableExtra("chat_msg");
        if(chatMsgDto == null) {
            LogUtil.w("send chat msg fail. chatMsg is null.");
            return;
        }

        // -1 stands for a missing msgFlag extra and is passed through unchanged.
        int newMsgFlag = intent.getIntExtra("msgFlag", -1);
        // Stays null when there is no "@" extra; both fields are overwritten for each intent,
        // which IntentService handles one at a time.
        members = (ArrayList<ChatMemberDto>) intent.getSerializableExtra("@");
        atAll = intent.getBooleanExtra("@all", false);

        ChatRoomService.sendTextMessage(chatMsgDto, newMsgFlag, members, atAll);
    }

    private void sendChatMsg(ChatMsgDto chatMsgDto, int newMsgFlag) {
    }
}
