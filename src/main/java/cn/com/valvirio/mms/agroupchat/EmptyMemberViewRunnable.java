/*
 * Runnable that shows AtMemberActivity's no-result text when the given member list is empty and
 * hides it otherwise. It reaches the activity through the MemberSearchFilter it holds.
 */
package cn.com.valvirio.mms.agroupchat;

import android.view.View;

import java.util.ArrayList;

class EmptyMemberViewRunnable implements Runnable {
    final AtMemberActivity.MemberSearchFilter holder;
    final ArrayList members;

    EmptyMemberViewRunnable(AtMemberActivity.MemberSearchFilter holder, ArrayList members) {
        this.holder = holder;
        this.members = members;
    }

    @Override
    public void run() {
        if (members.size() <= 0) {
            holder.activity.noResultText.setVisibility(View.VISIBLE);
        } else {
            holder.activity.noResultText.setVisibility(View.GONE);
        }
    }
}
