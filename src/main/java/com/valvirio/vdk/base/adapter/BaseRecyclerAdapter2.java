/*
 * Recycler adapter base that routes clicks both to plain listeners and to host methods found by
 * annotation. registerAnnotatedMethods scans the host's declared methods into item-click and
 * item-long-click sets and into child-click and child-long-click maps keyed by view id.
 * onCreateHolder gives every item root the id adapter_item_layout and this adapter as its
 * listener. A click walks up to that root to find its adapter position, entity and view type.
 * Dispatch builds arguments according to each method's parameter count and invokes the method on
 * the host through ReflectUtil. clear drops the host, the listeners and all the tables.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.support.annotation.RecyclerItemChildClick;
import com.valvirio.vdk.support.annotation.RecyclerItemChildLongClick;
import com.valvirio.vdk.support.annotation.RecyclerItemClick;
import com.valvirio.vdk.support.annotation.RecyclerItemLongClick;
import com.valvirio.vdk.support.callback.FiveArgCallback;
import com.valvirio.vdk.support.callback.FourArgCallback;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.resource.CompatUtil;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.a.debug.ReflectUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * 封装了一些常用基础方法的 Adapter.
 *
 * @param <Entity>     适配数据实体类型.
 */
public abstract class BaseRecyclerAdapter2<Entity> extends DiffRecyclerAdapter<Entity>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Item View 类型：正常 Item.
     */
    private static final int VIEW_TYPE_ITEM = 4;

    /**
     * Item View 类型：页头.
     */
    private static final int VIEW_TYPE_HEADER = VIEW_TYPE_ITEM - 1;

    /**
     * Item View 类型：页尾.
     */
    private static final int VIEW_TYPE_FOOTER = VIEW_TYPE_ITEM + 2;

    /**
     * Item View 类型：数据为空时的页尾.
     */
    private static final int VIEW_TYPE_EMPTY = VIEW_TYPE_ITEM + 1;

    /**
     * Item View 类型：加载中.
     * 此类型同 {@link #VIEW_TYPE_ITEM}.
     */
    private static final int VIEW_TYPE_LOADING = VIEW_TYPE_ITEM;

    /**
     * These tables are filled by registerAnnotatedMethods; they are null before it runs and after
     * clear.
     */
    private Set<Method> itemClickMethods;
    private Set<Method> itemLongClickMethods;
    /**
     * The key is a child view id taken from the annotation's values; a later method with the same
     * id replaces an earlier one.
     */
    private Map<Integer, Method> childClickMethods;
    private Map<Integer, Method> childLongClickMethods;
    /**
     * For root clicks, this listener runs before the annotated item-click methods.
     */
    private FourArgCallback<View, Integer, Integer, Entity> itemClickListener;
    /**
     * For child clicks, this listener runs only when dispatchChildEvent returns false.
     */
    private FiveArgCallback<View, Integer, Integer, Integer, Entity> childClickListener;
    private Object host;

    /**
     * 设置 Item 点击监听回调.
     * @param listener      点击监听.
     */
    public void setItemClickListener(FourArgCallback<View, Integer,
            Integer, Entity> listener) {
        itemClickListener = listener;
    }

    /**
     * 设置 Item 内部 View 点击监听回调.
     * @param listener      点击监听.
     */
    public void setChildClickListener(FiveArgCallback<View, Integer, Integer,
            Integer, Entity> listener) {
        childClickListener = listener;
    }

    /**
     * 传入宿主 Activity 对象绑定注解方法.
     * @param host     宿主 Activity.
     */
    public final void bindActivity(BaseActivity host) {
        // bindActivity and bindFragment only narrow the accepted host type; both register the same
        // way.
        registerAnnotatedMethods(host);
    }

    /**
     * 传入宿主 Fragment 对象绑定注解方法.
     * @param host      宿主 Fragment.
     */
    public final void bindFragment(BaseFragment host) {
        registerAnnotatedMethods(host);
    }

    /**
     * 注册注解方法的宿主调用.
     * @param host     宿主对象.
     */
    @CallSuper
    public void registerAnnotatedMethods(Object host) {
        // Every call builds fresh tables, so binding a second host discards the first host's
        // methods.
        this.host = host;
        itemClickMethods = CollectionUtils.newSet();
        itemLongClickMethods = CollectionUtils.newSet();
        childClickMethods = CollectionUtils.newMap();
        childLongClickMethods = CollectionUtils.newMap();

        Class<?> hostClass = host.getClass();
        // getDeclaredMethods returns only methods declared on the host's own class; annotated
        // methods inherited from a superclass are not found.
        Method[] declaredMethods = hostClass.getDeclaredMethods();
        for (Method method : declaredMethods) {
            RecyclerItemChildClick childClick =
                    CompatUtil.getDeclaredAnnotationCompat(method, RecyclerItemChildClick.class);
            if (childClick != null) {
                // Because of the continue statements, a method with several annotations is
                // registered only under the first one checked: child click, item click, child long
                // click, then item long click.
                mapMethodsToIds(childClick.value(), childClickMethods, method);
                continue;
            }

            RecyclerItemClick itemClick =
                    CompatUtil.getDeclaredAnnotationCompat(method, RecyclerItemClick.class);
            if (itemClick != null) {
                addMethod(itemClickMethods, method);
                continue;
            }

            RecyclerItemChildLongClick childLongClick =
                    CompatUtil.getDeclaredAnnotationCompat(method, RecyclerItemChildLongClick.class);
            if (childLongClick != null) {
                mapMethodsToIds(childLongClick.value(), childLongClickMethods, method);
                continue;
            }

            RecyclerItemLongClick itemLongClick =
                    CompatUtil.getDeclaredAnnotationCompat(method, RecyclerItemLongClick.class);
            if (itemLongClick != null) {
                addMethod(itemLongClickMethods, method);
            }
        }
    }

    private void mapMethodsToIds(int[] ids, Map<Integer, Method> holder, Method method) {
        // For example, values {a, b} put the same method under both id a and id b.
        for (int id : ids) {
            holder.put(id, method);
        }
    }

    private void addMethod(Set<Method> holder, Method method) {
        holder.add(method);
    }

    @Override
    @NonNull
    public final BaseViewHolder onCreateHolder(@NonNull ViewGroup parent,
            int viewType) {
        BaseViewHolder holder = createItemHolder(parent, viewType);
        // Every holder's root is set up after creation, whatever the viewType.
        setupItemView(holder.itemView, viewType);
        return holder;
    }

    /**
     * Any id the layout gave its root view is overwritten. Child views reach onClick only if their
     * holder attaches this adapter as their listener.
     */
    public void setupItemView(View itemView, int viewType) {
        // 设置 Item 根 View 的 ID 与点击监听.
        itemView.setId(R.id.adapter_item_layout);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    @CallSuper
    public void onClick(View view) {
        int id = view.getId();
        View itemView = findItemView(view);
        // getViewAdapterPosition can return -1 while the item is being removed or changed; the
        // range check ignores such clicks.
        int position = getItemPosition(itemView);
        if (position < 0 || getItemCount() <= position) {
            return;
        }
        Entity entity = getItem(position);
        int viewType = getItemViewType(position);
        View itemContainer = findItemContainer(itemView);
        // A root click runs the listener and then every annotated item-click method. A child click
        // runs the listener only when dispatchChildEvent returns false, which happens for an empty
        // map or an unsupported parameter count. A non-empty map with no method for that id
        // returns true, so the listener does not run in that case.
        if (id == R.id.adapter_item_layout) {
            if (itemClickListener != null) {
                itemClickListener.invoke(itemContainer, position, viewType, entity);
            }
            dispatchItemEvent(itemClickMethods, itemContainer, view, position, viewType, entity);
        } else if (!dispatchChildEvent(childClickMethods, itemContainer,
                view, id, position, viewType, entity)) {
            if (childClickListener != null) {
                childClickListener.invoke(itemContainer, id, position, viewType, entity);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        View itemView = findItemView(v);
        int position = getItemPosition(itemView);
        if (position < 0 || getItemCount() <= position) {
            return false;
        }

        Entity entity = getItem(position);
        int viewType = getItemViewType(position);
        View itemContainer = findItemContainer(itemView);
        if (id == R.id.adapter_item_layout) {
            // The returned value tells the view whether the long click was consumed. It is true
            // whenever the long-click set is non-empty, even if every method was skipped.
            return dispatchItemEvent(itemLongClickMethods, itemContainer,
                    v, position, viewType, entity);
        }
        return dispatchChildEvent(childLongClickMethods, itemContainer,
                v, id, position, viewType, entity);
    }

    protected int getItemPosition(View itemView) {
        RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // This is the item's position in the adapter, used to index getItem and getItemViewType.
        return lp.getViewAdapterPosition();
    }

    /**
     * 执行 Item 的 Click 或 LongClick 注解方法，按方法参数个数 (4/3) 组装参数，
     * 参数个数不匹配的方法将被跳过.
     * @return  方法集合为空时返回 false.
     */
    private boolean dispatchItemEvent(Set<Method> methods, View itemContainer, View view,
                                   int position, int viewType, Entity entity) {
        if (CollectionUtils.isEmpty(methods)) {
            return false;
        }
        Object[] params;
        for (Method method : methods) {
            if (method == null) {
                continue;
            }
            // Four parameters receive (container, position, viewType, entity) and three receive
            // (position, viewType, entity). Methods with any other count are skipped without an
            // error.
            int len = method.getParameterTypes().length;
            if (len == 4) {
                params = new Object[] {itemContainer, position, viewType, entity};
            } else if (len == 3) {
                params = new Object[] {position, viewType, entity};
            } else {
                continue;
            }
            Object app = getApp(view);
            ReflectUtil.invokeMethod((ViewModelApplication) app, method, host, params);
        }
        return true;
    }

    /**
     * 执行 Item 内部 View 的 Click 或 LongClick 注解方法，
     * 按 View id 查找方法，并按方法参数个数 (6/5/4) 组装参数.
     * @param methods   Method holder.
     * @param itemContainer  item 根 View 的父 View.
     * @param view      click view.
     * @param childId   click view id.
     * @param position  item adapter position.
     * @param viewType  item view type.
     * @param entity    item data entity.
     * @return  方法集合为空或参数个数不匹配时返回 false.
     */
    private boolean dispatchChildEvent(Map<Integer, Method> methods, View itemContainer, View view,
                                       int childId, int position, int viewType, Entity entity) {
        if (CollectionUtils.isEmpty(methods)) {
            return false;
        }

        Object[] params;
        // An id with no mapped method invokes nothing but still returns true.
        Method method = methods.get(childId);
        if (method != null) {
            int len = method.getParameterTypes().length;
            // Six parameters add the clicked view and five omit it. Four parameters drop the
            // container as well, starting from the child id.
            if (len == 6) {
                params = new Object[] {itemContainer, view, childId, position, viewType, entity};
            } else if (len == 5) {
                params = new Object[] {itemContainer, childId, position, viewType, entity};
            } else if (len == 4) {
                params = new Object[] {childId, position, viewType, entity};
            } else {
                return false;
            }
            Object app = getApp(view);
            ReflectUtil.invokeMethod((ViewModelApplication) app, method, host, params);
        }
        return true;
    }

    // 向上查找直到找到指定 id 的 View.
    protected View findAncestorById(@NonNull View view, int id) {
        // This walks parent views until one has the wanted id, so the starting view must sit
        // inside an item root.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    // 向上查找直到找到 Item 的根 View.
    protected View findItemView(View view) {
        return findAncestorById(view, R.id.adapter_item_layout);
    }

    // 返回指定 id 的祖先 View 的父 View.
    protected View findAncestorParent(View view, int id) {
        // For an item root, this parent is normally the RecyclerView that holds it.
        return (View) findAncestorById(view, id).getParent();
    }

    // 返回 Item 根 View 的父 View.
    protected View findItemContainer(View view) {
        return findAncestorParent(view, R.id.adapter_item_layout);
    }

    @Override
    @CallSuper
    public void onBindItem(@NonNull BaseViewHolder holder, int position,
            Entity item) {
        // The holder binds its own data with the entity and its position.
        holder.bind(item, position);
    }

    /**
     * 获取绑定注解方法的宿主对象.
     *
     * @return 承载页面的实例. 一般是一个 Activity 或 Fragment 对象.
     */
    protected Object getHost() {
        return host;
    }

    @Override
    public void clear() {
        // The base adapter is cleared first; then the host, the listeners and the method tables
        // are released so they no longer hold the page.
        super.clear();
        itemClickListener = null;
        childClickListener = null;
        host = null;
        if (itemClickMethods != null) {
            itemClickMethods.clear();
            itemClickMethods = null;
        }
        if (childClickMethods != null) {
            childClickMethods.clear();
            childClickMethods = null;
        }
        if (itemLongClickMethods != null) {
            itemLongClickMethods.clear();
            itemLongClickMethods = null;
        }
        if (childLongClickMethods != null) {
            childLongClickMethods.clear();
            childLongClickMethods = null;
        }
    }

    /**
     * 创建 ViewHolder.
     * <p>
     * @param parent        parent view group.
     * @param viewType      view type.
     * @return              holder instance must not be null.
     */
    @NonNull
    protected abstract BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType);
}
