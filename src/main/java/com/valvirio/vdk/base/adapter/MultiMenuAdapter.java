/*
 * Adapter on HolderTypeAdapter that wraps every row in a SlideMenuLayout, adds a configurable row
 * of text buttons for holder classes that ask for them, and dispatches button clicks either to
 * host methods annotated with RecyclerMenuClick or to a five-argument callback. createItemHolder
 * builds the normal holder, applies the parent's item setup to the inner view, wraps it, and
 * returns a DelegatingHolder so binding still reaches the original holder. On a button click the
 * row is found through the wrapper's fixed id, and its adapter position gives the entity and view
 * type that are passed on. setButtons must be called before any holder needing buttons is created.
 */
package com.valvirio.vdk.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.resource.CompatUtil;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.MultiMenuRecyclerBtnEntity;
import com.valvirio.vdk.support.annotation.RecyclerMenuClick;
import com.valvirio.vdk.support.callback.FiveArgCallback;
import com.valvirio.vdk.support.widget.listrecycler.SlideMenuLayout;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MultiMenuAdapter<Entity> extends HolderTypeAdapter<Entity> {

    /**
     * Parameter count of an annotated handler that takes the row container first: (View, id,
     * position, viewType, entity).
     */
    public static final int FULL_ARG_COUNT = 5;

    /**
     * Parameter count of a handler without the view: (id, position, viewType, entity).
     */
    public static final int SHORT_ARG_COUNT = 4;

    /**
     * 按钮实体，对应点击事件的viewId和method
     */
    private List<MultiMenuRecyclerBtnEntity> buttons;

    /**
     * 这个可以用来独立设置按钮的点击事件回调，而不用注解
     * 比较简单的事件，可以忽略某些信息的话，这样用就够了
     */
    private FiveArgCallback<View, Integer, Integer, Integer, Entity> clickListener;

    /**
     * 按钮id对应的注解方法
     */
    private Map<Integer, Method> menuMethods;

    public MultiMenuAdapter() {
    }

    public void setButtons(List<MultiMenuRecyclerBtnEntity> buttons) {
        this.buttons = buttons;
    }

    public void setButtons(MultiMenuRecyclerBtnEntity... buttons) {
        this.buttons = Arrays.asList(buttons);
    }

    public void setClickListener(FiveArgCallback<View, Integer, Integer, Integer, Entity> listener) {
        this.clickListener = listener;
    }

    @Override
    public void registerAnnotatedMethods(Object host) {
        super.registerAnnotatedMethods(host);
        // A fresh map on every call drops methods registered for a previous host.
        menuMethods = new ArrayMap<>();
        // Only methods declared on the host's own class are scanned; each button id listed in the
        // annotation maps to the method, and an id listed by two methods keeps whichever is
        // scanned last.
        for (Method method : host.getClass().getDeclaredMethods()) {
            RecyclerMenuClick anno = CompatUtil.getDeclaredAnnotationCompat(method, RecyclerMenuClick.class);
            if (anno != null) {
                for (int value : anno.value()) {
                    menuMethods.put(value, method);
                }
            }
        }
    }

    /**
     * Left empty; createItemHolder calls the parent's version directly on the inner view before
     * wrapping it.
     */
    @Override
    public void setupItemView(View itemView, int viewType) {
        // 父类的处理在createItemHolder中直接调用，这里不再重复
    }

    @NonNull
    @Override
    public BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int layoutRes) {
        BaseViewHolder originalHolder = super.createItemHolder(parent, layoutRes);
        super.setupItemView(originalHolder.itemView, layoutRes);

        // 检查HolderType的Class是否有菜单
        ViewModelApplication app = (ViewModelApplication) parent.getContext().getApplicationContext();
        Class<?> holderClass = getHolderClass(layoutRes);
        // Decided per holder class, so one adapter can mix rows with and without buttons; rows
        // without buttons are still wrapped.
        boolean showMenuButton = ReflectUtil.needsMenuButton(app, holderClass);

        // itemLayout需要用滑块布局包装
        View itemView = wrapWithSlideMenu(originalHolder.itemView, showMenuButton);

        // 外层建一个代理，具体细节全部交给内部holder处理
        return new DelegatingHolder<>(itemView, this, this, originalHolder);
    }

    private View wrapWithSlideMenu(View itemView, boolean addMenuButton) {

        Context context = itemView.getContext();
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();

        SlideMenuLayout slideLayout = new SlideMenuLayout(context);
        // Heights of 0 or below, which include the negative MATCH_PARENT and WRAP_CONTENT
        // constants, become WRAP_CONTENT, so only a fixed pixel height carries over to the
        // wrapper.
        slideLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemParams.height > 0 ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        // findItemView and findItemContainer locate the row through this id.
        slideLayout.setId(R.id.adapter_menu_item_layout);

        // The item view keeps its own layout params inside the wrapper.
        slideLayout.addView(itemView, itemParams);

        if (addMenuButton) {
            addMenuButtons(itemView, context, slideLayout);
        }

        return slideLayout;
    }

    private void addMenuButtons(View itemView, Context context, SlideMenuLayout slideLayout) {

        // Throws NullPointerException when setButtons was never called or clear has reset the
        // buttons.
        Objects.requireNonNull(buttons, "do not use menu , please setBtnEntities!");

        // 按钮布局
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER);
        menuLayout.setId(R.id.adapter_multi_btn_layout);
        menuLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menuLayout.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
        slideLayout.addView(menuLayout);

        Resources resources = context.getResources();

        // 菜单按钮默认属性
        int defaultBtnWidth = (int) resources.getDimension(R.dimen.list_item_menu_width);
        // Used when a button entity leaves its width or text size at 0.
        int defaultBtnTextSize = (int) resources.getDimension(R.dimen.text_size_16);

        // 循环添加按钮
        int size = buttons.size();
        for (int i = 0; i < size; i++) {

            MultiMenuRecyclerBtnEntity btnEntity = buttons.get(i);
            int btnWidth = btnEntity.getBtnWidth();
            int btnTextSize = btnEntity.getBtnTextSize();

            TextView button = new TextView(context);
            // Each button's id is its index, which onClick uses both to recognise menu buttons and
            // as the key into menuMethods.
            button.setId(i);
            // The assignment inside the argument swaps in the default, so a width of 0 becomes
            // list_item_menu_width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    btnWidth = btnWidth == 0 ? defaultBtnWidth : btnWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The entity's padding values become the button's outer margins.
            params.setMargins(btnEntity.getPaddingLeft(), btnEntity.getPaddingTop(),
                    btnEntity.getPaddingRight(), btnEntity.getPaddingBottom());
            button.setLayoutParams(params);
            button.setBackgroundResource(btnEntity.getBtnBg());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    btnTextSize == 0 ? defaultBtnTextSize : btnTextSize);
            button.setTextColor(btnEntity.getBtnTextColor());
            button.setGravity(Gravity.CENTER);
            button.setText(btnEntity.getBtnText());
            button.setOnClickListener(this);

            menuLayout.addView(button);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views whose id falls outside 0..size-1, or any view when buttons is null, go to the
        // parent's click handling.
        if (buttons != null && -1 < id && id < buttons.size()) {
            View itemView = findItemView(v);
            // The wrapper is the view RecyclerView holds, so its layout params give the row's
            // adapter position.
            int absolutePosition = ((RecyclerView.LayoutParams) itemView.getLayoutParams()).getViewAdapterPosition();
            Entity entity = getItem(absolutePosition);
            int viewType = getItemViewType(absolutePosition);

            // 这里给出的View应该是itemLayout
            View itemLayout = findItemContainer(itemView);

            // 回调有两种
            if (!CollectionUtils.isEmpty(menuMethods)) {

                // Annotated methods take precedence whenever any were registered; an id with no
                // method then does nothing and clickListener is not tried.
                Method method = menuMethods.get(id);
                if (method == null) {
                    return;
                }
                Object[] params = null;
                // ViewHolder中第一个参数都改为itemLayout，让外部可以自己处理状态变化，如隐藏菜单按钮
                int count = method.getParameterTypes().length;
                // Example: a handler (View, int, int, int, Entity) gets the row container, button
                // id, position, view type and entity; a count other than 5 or 4 ends silently.
                if (count == FULL_ARG_COUNT) {
                    params = new Object[]{itemLayout, id, absolutePosition, viewType, entity};
                } else if (count == SHORT_ARG_COUNT) {
                    params = new Object[]{id, absolutePosition, viewType, entity};
                } else {
                    return;
                }
                ViewModelApplication app = getApp(v);

                ReflectUtil.invokeMethod(app, method, getHost(), params);

            } else if (clickListener != null) {

                // The callback receives the same five values as a full-argument annotated method.
                clickListener.invoke(itemLayout, id, absolutePosition, viewType, entity);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected View findItemView(View target) {
        // Climbs from the clicked button to the SlideMenuLayout given adapter_menu_item_layout in
        // wrapWithSlideMenu.
        return findAncestorById(target, R.id.adapter_menu_item_layout);
    }

    @Override
    protected View findItemContainer(View itemView) {
        return findAncestorParent(itemView, R.id.adapter_menu_item_layout);
    }

    @Override
    public void clear() {
        super.clear();
        // After clear, buttons and handlers must be set again before rows needing buttons are
        // created.
        buttons = null;
        clickListener = null;
        if (menuMethods != null) {
            menuMethods.clear();
            menuMethods = null;
        }
    }
}
