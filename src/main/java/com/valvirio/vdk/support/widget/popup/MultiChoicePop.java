/*
 * A multiple-choice popup. choices holds PopupTextProvider items, and selectedIds holds the
 * positions of the checked items in that list rather than the items themselves. Each change to the
 * list calls refreshItems, which removes the inflated rows and then inflates one row and one
 * divider per choice between the fixed views of the root layout, giving each row its position as
 * its view id. A row tap toggles that position in selectedIds and redraws only that row's check
 * view, and getSelectedChoices maps the positions back to choices.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.popup.ButtonPopup;
import com.valvirio.vdk.base.popup.PopupTextProvider;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.resource.CompatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 多选弹框
 */

public class MultiChoicePop extends ButtonPopup implements View.OnClickListener {

    @BindView(R.id.message_tv)
    TextView mMessageTv;
    @BindView(R.id.hint_tv)
    TextView mHintTv;
    @BindView(R.id.pop_cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.pop_ok_tv)
    TextView mOkTv;

    /**
     * A choice's index here is also its row's view id and its key in selectedIds, so the order
     * matters.
     */
    protected List<PopupTextProvider> choices = new ArrayList<>();

    /**
     * Positions run from 0 to choices.size() - 1; removeSelectedPosition keeps them in step when a
     * choice is removed.
     */
    private Set<Integer> selectedIds;

    public MultiChoicePop(Context context) {
        super(context);
        selectedIds = CollectionUtils.newSet();
    }

    /**
     * 设置选择项
     *
     * @param choices 选择项集合
     */
    public void setChoices(List<PopupTextProvider> choices) {
        // Replacing the list also drops every selection, since the old positions would point at
        // new choices.
        this.choices.clear();
        selectedIds.clear();
        if (!CollectionUtils.isEmpty(choices)) {
            this.choices.addAll(choices);
        }
        refreshItems();
    }

    public void setChoices(PopupTextProvider... choices) {
        setChoices(Arrays.asList(choices));
    }

    /**
     * 增加选择项
     */
    public void addChoices(List<PopupTextProvider> choices) {
        // Appended choices take the next positions, so existing selections stay valid and are
        // kept.
        if (!CollectionUtils.isEmpty(choices)) {
            this.choices.addAll(choices);
            refreshItems();
        }
    }

    public void addChoices(PopupTextProvider... choices) {
        addChoices(Arrays.asList(choices));
    }

    /**
     * 移除选择项
     *
     * @param choices 要移除的选择项
     */
    public void removeChoices(PopupTextProvider... choices) {
        removeChoices(Arrays.asList(choices));
    }

    public void removeChoices(List<PopupTextProvider> choices) {
        for (int i = 0, size = choices.size(); i < size; i++) {
            // indexOf finds the first equal entry; an argument not in the list is skipped, and an
            // argument given twice removes two equal entries if both exist.
            int index = this.choices.indexOf(choices.get(i));
            if (index >= 0) {
                this.choices.remove(index);
                removeSelectedPosition(index);
            }
        }
        refreshItems();
    }

    private void removeSelectedPosition(int position) {
        // Example: with {1, 3, 4} selected and position 3 removed, 1 stays, 3 is dropped and 4
        // becomes 3, giving {1, 3}.
        Integer[] ids = selectedIds.toArray(new Integer[0]);
        selectedIds.clear();
        for (Integer id : ids) {
            if (id < position) {
                selectedIds.add(id);
            } else if (id > position) {
                selectedIds.add(id - 1);
            }
        }
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        selectedIds.clear();
        refreshItems();
    }

    public List<PopupTextProvider> getChoices() {
        // Returns a copy, so callers cannot change the list without going through the methods that
        // keep positions and rows in step.
        return new ArrayList<>(choices);
    }

    public int getChoiceCount() {
        return choices.size();
    }

    public PopupTextProvider getChoice(int index) {
        return choices.get(index);
    }

    @Override
    protected int getLayoutId() {
        return com.valvirio.vdk.R.layout.layout_pop_list_multi_choice;
    }

    protected void refreshItems() {
        removeStaleViews();
        ViewGroup contentView = getRootView();
        LayoutInflater inflater = LayoutInflater.from(getContentView().getContext());
        int size = getChoiceCount();
        for (int i = 0; i < size; i++) {
            View itemView = inflater.inflate(getItemLayoutId(i), contentView, false);
            // The id is the position, which onClick reads back as the key into selectedIds.
            itemView.setId(i);
            bindItemView(itemView, i);
            itemView.setOnClickListener(this);
            // Inserting at childCount - 1 places each row, then its divider, before the last
            // child, so the fixed trailing view stays at the end.
            contentView.addView(itemView, contentView.getChildCount() - 1);
            contentView.addView(inflater.inflate(com.valvirio.vdk.R.layout.layout_pop_linear_line, contentView, false),
                    contentView.getChildCount() - 1);
        }
    }

    @LayoutRes
    protected int getItemLayoutId(int position) {
        return com.valvirio.vdk.R.layout.layout_pop_list_multi_choice_item;
    }

    protected void bindItemView(@NonNull View itemView, int position) {
        TextView textView = (TextView) itemView.findViewById(com.valvirio.vdk.R.id.text_tv);
        textView.setText(getChoice(position).getPopupWindowShowText());
        updateItemCheckState(itemView, position);
    }

    private void updateItemCheckState(@NonNull View itemView, int position) {
        View checkIv = itemView.findViewById(com.valvirio.vdk.R.id.choice_iv);
        // The check view shows selection through its enabled state: it is enabled when the
        // position is selected.
        checkIv.setEnabled(selectedIds.contains(position));
    }

    protected void removeStaleViews() {
        ViewGroup contentView = getRootView();
        int count = contentView.getChildCount();
        // Keeps the first three children and the last one, and removes everything between them.
        // Example: with four fixed children and two choices shown, count is 8, so removeViews(3,
        // 4) drops the two rows and two dividers; with no rows yet, count is 4 and nothing is
        // removed.
        contentView.removeViews(3, count - 4);
    }

    public void setMessageText(int textId) {
        mMessageTv.setText(textId);
    }

    public void setMessageText(String text) {
        mMessageTv.setText(text);
    }

    public void setHintText(int textId) {
        mHintTv.setText(textId);
    }

    public void setHintText(String text) {
        mHintTv.setText(text);
    }

    public void setCancelText(int textId) {
        mCancelTv.setText(textId);
    }

    public void setCancelText(String text) {
        mCancelTv.setText(text);
    }

    public void setOkText(int textId) {
        mOkTv.setText(textId);
    }

    public void setOkText(String text) {
        mOkTv.setText(text);
    }

    public void setOkTextColor(@ColorInt int color) {
        mOkTv.setTextColor(color);
    }

    public void setCancelTextColor(@ColorInt int color) {
        mCancelTv.setTextColor(color);
    }

    public void setOkTextColorRes(@ColorRes int res) {
        mOkTv.setTextColor(CompatUtil.getColorStateList(mOkTv.getContext(), res));
    }

    public void setCancelTextColorRes(@ColorRes int res) {
        mCancelTv.setTextColor(CompatUtil.getColorStateList(mCancelTv.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // v is a row, so its id is its position; the tap toggles that position and redraws only
        // this row's check view.
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        updateItemCheckState(v, id);
    }

    @OnClick({R.id.message_tv, R.id.hint_tv, R.id.pop_cancel_tv, R.id.pop_ok_tv})
    public void onViewClicked(View view) {
        // The message and hint views are wired to this handler as well, but only cancel and ok
        // clicks are passed on.
        if (view.getId() == com.valvirio.vdk.R.id.pop_cancel_tv || view.getId() == com.valvirio.vdk.R.id.pop_ok_tv) {
            dispatchClick(view);
        }
    }

    public Integer[] getSelectedIds() {
        return selectedIds.toArray(new Integer[0]);
    }

    public PopupTextProvider[] getSelectedChoices() {
        // The array follows the iteration order of selectedIds, and each position is mapped back
        // through getChoice.
        Integer[] ids = getSelectedIds();
        PopupTextProvider[] choices = new PopupTextProvider[ids.length];
        for (int i = 0, length = ids.length; i < length; i++) {
            choices[i] = getChoice(ids[i]);
        }
        return choices;
    }

    public TextView getMessageTv() {
        return mMessageTv;
    }

    public TextView getHintTv() {
        return mHintTv;
    }

    public TextView getCancelTv() {
        return mCancelTv;
    }

    public TextView getOkTv() {
        return mOkTv;
    }
}
