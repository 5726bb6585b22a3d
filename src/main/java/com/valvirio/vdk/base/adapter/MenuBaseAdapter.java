/*
 * Deprecated adapter on RecyclerListAdapter that wraps each row view in a SlideMenuLayout with a
 * row of text buttons and routes button clicks to a callback with the button index and the row's
 * entity. wrapHolder builds the content holder through newHolder, wraps its view, and returns a
 * MenuHolder holding both. bindItem passes the content holder to fillItem, then tags the row view
 * and every menu button with the entity, which onClick reads back. Slide state from each layout is
 * forwarded to an optional listener.
 */
package com.valvirio.vdk.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.entity.MultiMenuRecyclerBtnEntity;
import com.valvirio.vdk.support.callback.BiCallback;
import com.valvirio.vdk.support.callback.SuccessCallback;
import com.valvirio.vdk.support.widget.listrecycler.SlideMenuLayout;

import java.util.List;
import java.util.Objects;

/**
 * 带菜单按钮的adapter
 */
@Deprecated
public abstract class MenuBaseAdapter<Entity, Holder extends RecyclerListAdapter.RecyclerViewHolder> extends RecyclerListAdapter {

    /**
     * 按钮实体，对应点击事件的viewId和method
     */
    private List<MultiMenuRecyclerBtnEntity> buttons;

    /**
     * 点击事件回调
     */
    private BiCallback<Integer, Entity> itemClickListener2;

    /**
     * 滑动回调
     */
    private SuccessCallback<Boolean> slideListener;

    /**
     * Shared by every SlideMenuLayout this adapter creates; the view argument is ignored and only
     * the sliding flag is passed on.
     */
    private BiCallback<SlideMenuLayout, Boolean> slideCallback =
            (SlideMenuLayout view, Boolean t) -> notifySlide(t);

    @Override
    protected RecyclerViewHolder wrapHolder(int viewType, View itemView) {
        return buildHolder(viewType, itemView);
    }

    @Override
    public void bindItem(Object item, RecyclerViewHolder holder) {
        // The casts hold because every holder from wrapHolder is a MenuHolder built by
        // buildHolder.
        bindEntity((Entity) item, (MenuHolder<Holder>) holder);
    }

    public void setButtons(List<MultiMenuRecyclerBtnEntity> buttons) {
        this.buttons = buttons;
    }

    public void setItemClickListener(BiCallback<Integer, Entity> listener) {
        this.itemClickListener2 = listener;
    }

    public void setSlideListener(SuccessCallback<Boolean> listener) {
        this.slideListener = listener;
    }

    protected MenuHolder<Holder> buildHolder(int viewType, View itemView) {
        RecyclerViewHolder original = newHolder(itemView, viewType);
        View container = wrapInSlideMenu(viewType, itemView);
        // When no menu is added the container is the item view itself, and MenuHolder then finds
        // no menu layout.
        return new MenuHolder(container, original);
    }

    private View wrapInSlideMenu(int viewType, View itemView) {

        // With supportsMenu false the bare item view is returned and MenuHolder.menuLayout ends up
        // null.
        if (!supportsMenu(viewType)) {
            return itemView;
        }

        Context context = itemView.getContext();
        Resources resources = itemView.getResources();
        Resources.Theme theme = context.getTheme();

        // The item view must already have layout params, since their height sizes both the slide
        // layout and the menu.
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();

        // 创建滑块布局
        SlideMenuLayout slideLayout = new SlideMenuLayout(context);
        slideLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemParams.height));

        // 设置滑动回调
        slideLayout.setOnSlideListener(slideCallback);

        // 添加原始itemView
        slideLayout.addView(itemView, itemParams);

        // 添加菜单按钮
        addMenuButtons(itemView, context, resources, theme, slideLayout);

        return slideLayout;
    }

    private void addMenuButtons(View itemView, Context context, Resources resources, Resources.Theme theme, SlideMenuLayout slideLayout) {

        // Throws NullPointerException if setButtons was not called before the first holder with a
        // menu is created.
        Objects.requireNonNull(buttons, "do not use menu , please extends BaseRecyclerViewAdapter");

        // 按钮布局
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER);
        menuLayout.setId(R.id.adapter_multi_btn_layout);
        menuLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                itemView.getLayoutParams().height));
        // Vertical padding copies the item's so the buttons line up with its content.
        menuLayout.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
        slideLayout.addView(menuLayout);

        // 循环添加按钮
        int size = buttons.size();
        for (int i = 0; i < size; i++) {

            MultiMenuRecyclerBtnEntity btnEntity = buttons.get(i);

            TextView button = new TextView(context);
            // The button's id is its index in buttons; onClick treats any clicked view whose id is
            // in 0..size-1 as a menu button.
            button.setId(i);
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    btnEntity.getBtnWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            button.setBackgroundResource(btnEntity.getBtnBg());
            // Text size is applied in raw pixels.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    btnEntity.getBtnTextSize());
            button.setTextColor(btnEntity.getBtnTextColor());
            button.setGravity(Gravity.CENTER);
            button.setText(btnEntity.getBtnText());
            // The adapter is the listener for every button; onClick tells buttons apart from other
            // clicks by id.
            button.setOnClickListener(this);

            menuLayout.addView(button);
        }

    }

    public final void bindEntity(Entity entity, MenuHolder<Holder> holder) {

        final Holder originalHolder = holder.contentHolder;
        // The row view and each button carry the entity as tag, replaced on every bind so a
        // recycled holder never reports its previous entity.
        fillItem(entity, originalHolder, holder);

        // 把Entity设到原始itemView和菜单按钮的tag上，在onClick时方便拿到Entity
        originalHolder.itemView.setTag(entity);

        ViewGroup menuLayout = holder.menuLayout;
        // Null when the row was built without a menu.
        if (menuLayout == null) {
            return;
        }

        int childCount = menuLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = menuLayout.getChildAt(i);
            childAt.setTag(entity);
        }
    }

    @Override
    public void onClick(View button) {
        int btnId = button.getId();
        // Ids outside 0..size-1, or a null buttons list, fall through to the base click handling;
        // with 2 buttons, ids 0 and 1 go to itemClickListener2 and anything else to super.
        if (buttons != null && -1 < btnId && btnId < buttons.size()) {

            Entity entity = (Entity) button.getTag();
            // The entity comes from the tag set in bindEntity, so it matches the row as last
            // bound.
            itemClickListener2.invoke(btnId, entity);

        } else {
            super.onClick(button);
        }
    }

    /**
     * Overrides must call super or the slide listener stops receiving updates.
     */
    @CallSuper
    public void notifySlide(boolean isSliding) {
        if (slideListener != null) {
            slideListener.onSuccess(isSliding);
        }
    }

    /**
     * 在这里填充数据，替换原始fillItem方法
     * 子类无需再调用父类的bindItem
     */
    public abstract void fillItem(Entity entity, Holder holder, MenuHolder menuHolder);

    /**
     * Decided per view type; false leaves that type's rows without a slide layout or buttons.
     */
    protected boolean supportsMenu(int menuType) {
        return true;
    }

    public static class MenuHolder<OriginalHolder> extends RecyclerViewHolder {

        // 原始的holder对象
        OriginalHolder contentHolder;

        // 菜单按钮布局
        LinearLayout menuLayout;

        public MenuHolder(View itemView, OriginalHolder contentHolder) {
            super(itemView);
            this.contentHolder = contentHolder;
            // Found by the fixed id given to the menu layout; null for rows without a menu.
            menuLayout = (LinearLayout) itemView.findViewById(R.id.adapter_multi_btn_layout);
        }
    }

}
