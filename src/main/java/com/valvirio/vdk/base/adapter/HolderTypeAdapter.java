/*
 * Chooses a ViewHolder class for each item and builds it by reflection. getItemType uses
 * PositionProvider.getPosition when the entity implements that interface. Otherwise it looks up
 * the type in a table keyed by class name, filled by registerHolderForClass, and returns 0 for
 * null or unregistered entities. createItemHolder maps the type to its registered holder class and
 * takes the layout from the ContentView annotation, a fixed layout for MobileItemHolder, or a
 * static getLayoutId method. It then inflates that layout and calls the holder's (View,
 * OnClickListener, OnLongClickListener) constructor, passing this adapter as both listeners. Each
 * type can be registered only once.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.entity.PositionProvider;
import com.valvirio.vdk.module.login.holder.MobileItemHolder;
import com.valvirio.vdk.support.annotation.ContentView;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Objects;

/**
 * 根据 Entity 管理 ViewHolder 类型的 Adapter.
 *
 * @param <Entity>     适配数据实体类型.
 */
public class HolderTypeAdapter<Entity> extends BaseRecyclerAdapter2<Entity> {
    /**
     * 存储不同数据实体类型对于的 ViewHolder 类型.
     * Key:   数据实体类的类名.
     * Value: Holder 类型.
     */
    private final Map<String, Integer> typeByClassName = new ArrayMap<>();

    /** 存储类型对于的 ViewHolder class. */
    private final Map<Integer, Class<? extends BaseViewHolder>> holderClassByType =
            new ArrayMap<>(1);

    /**
     * 注册一个 ViewHolder 到类型 0.
     * 实体转换为 ViewHolder 时将判断实体类型是否为 {@link PositionProvider} 子类，
     * 如果是则返回实体提供的值作为 ViewHolder 类型，
     * 如果不是则按注册的实体类名查找，找不到时返回 0.
     *
     * @param holderClass     注册的 ViewHolder 实体类.
     */
    public void registerHolder(Class<? extends BaseViewHolder> holderClass) {
        // Holds the default holder, which is used for null items and for any entity class that is
        // not registered.
        registerHolderForClass(null, 0, holderClass);
    }

    /**
     * 注册一个 ViewHolder 到指定的类型.
     *
     * @param type             Item 类型.
     * @param holderClass      ViewHolder 类型.
     */
    public void registerHolderForType(int type,
                                      Class<? extends BaseViewHolder> holderClass) {
        registerHolderForClass(null, type, holderClass);
    }

    /**
     * 注册一个映射关系，允许为不同的数据实体类设置不同的 ViewHolder，
     * 注册之后，当实体类名与注册类相同时返回注册时的 type 值.
     * 同一 type 重复注册将抛出异常.
     * @param clazz            数据实体类.
     * @param type             Item 类型.
     * @param holderClass      ViewHolder 类型.
     */
    public void registerHolderForClass(Class clazz, int type,
                                         Class<? extends BaseViewHolder> holderClass) {
        Objects.requireNonNull(holderClass, "The item holder class must be not null!");
        if (clazz != null) {
            typeByClassName.put(clazz.getName(), type);
        }
        // For example, calling registerHolder and then registerHolderForType(0, other) throws,
        // because type 0 is already taken.
        if (holderClassByType.containsKey(type)) {
            throw new RuntimeException("The item type 2 holder mapping has repeat!");
        }
        holderClassByType.put(type, holderClass);
    }

    @Override
    public int getItemType(int position, Entity item) {
        // A null item gets type 0, the default holder.
        if (item == null) return 0;
        Class<PositionProvider> cls = PositionProvider.class;
        Class<?> itemClass = item.getClass();
        if (cls.isAssignableFrom(itemClass)) {
            // A PositionProvider entity takes precedence over any class registration, and its
            // value is used directly as the view type.
            return ((PositionProvider) item).getPosition();
        }

        String itemClassName = itemClass.getName();
        Integer type = typeByClassName.get(itemClassName);
        // Matching uses the exact class name, so a subclass of a registered entity class does not
        // match and gets 0.
        return type != null ? type : 0;
    }

    @Override
    @NonNull
    public BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends BaseViewHolder> holderClass = getHolderClass(viewType);
        // A type returned by getItemType without a registered holder fails here, when the holder
        // is created.
        if (holderClass == null) {
            throw new RuntimeException("The viewType = " + viewType +
                    " BaseViewHolder was not found.");
        }
        try {
            ContentView annotation = holderClass.getAnnotation(ContentView.class);
            int layoutId;
            if (annotation == null) {
                if (MobileItemHolder.class == holderClass) {
                    layoutId = R.layout.login_item_select_mobile;
                } else {
                    // getMethod finds only a public getLayoutId. It is invoked with a null
                    // receiver, so it must be static and return the layout id.
                    Object layoutIdObj = holderClass.getMethod("getLayoutId").invoke(null);
                    if (layoutIdObj == null) {
                        throw new RuntimeException(String.format(
                                "View holder '%s' not annotation ContentView.",
                                holderClass.getName()));
                    }
                    layoutId = (int) layoutIdObj;
                }
            } else {
                layoutId = annotation.value();
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);

            // The holder must declare a public constructor with exactly these parameter types,
            // since getConstructor finds only public ones.
            Class[] parameterTypes = {View.class, View.OnClickListener.class, View.OnLongClickListener.class};
            Constructor<? extends BaseViewHolder> constructor = holderClass.getConstructor(parameterTypes);
            return constructor.newInstance(view, this, this);

        } catch (Exception e) {
            // Every failure in the try block is wrapped here, including the RuntimeException
            // thrown above for a missing layout id, with the holder class name added to the
            // message.
            throw new RuntimeException("Create view holder error. class = " + holderClass.getName() +
                    "\n" + e.getMessage(), e);
        }
    }

    /**
     * 通过类型获取对应的 ViewHolder 类.
     *
     * @param viewType         ViewHolder 类型.
     *
     * @return                 viewType 对应的 ViewHolder 类.
     */
    protected Class<? extends BaseViewHolder> getHolderClass(int viewType) {
        return holderClassByType.get(viewType);
    }

    @Override
    public void clear() {
        super.clear();
        // All registrations are removed, so holders must be registered again before the adapter is
        // reused.
        typeByClassName.clear();
        holderClassByType.clear();
    }
}
