/*
 * Lets DiffUtil compare two lists of chat messages, matching items by room id plus message id and
 * judging content with ChatMsgDto.equals; null lists count as empty.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dto.ChatMsgDto;

import java.util.List;
import java.util.Objects;

public class ChatMsgDiffCallback extends DiffUtil.Callback {

    private List<ChatMsgDto> oldList;
    private List<ChatMsgDto> newList;

    public ChatMsgDiffCallback(List<ChatMsgDto> oldList, List<ChatMsgDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMsgDto oldItem = oldList.get(oldItemPosition);
        ChatMsgDto newItem = newList.get(newItemPosition);
        // Objects.equals treats two null message ids as equal, so two messages in one room that
        // both lack an id count as the same item.
        return oldItem.getRoomId() == newItem.getRoomId() && Objects.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMsgDto oldItem = oldList.get(oldItemPosition);
        ChatMsgDto newItem = newList.get(newItemPosition);
        // The fields that ChatMsgDto.equals compares decide whether DiffUtil reports a matched
        // message as changed.
        return oldItem.equals(newItem);
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }
}
