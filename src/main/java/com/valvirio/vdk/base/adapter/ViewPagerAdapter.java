/*
 * Pages a ViewPager through views built from a list of view classes, one per position.
 * instantiateItem looks for a view cached under the position and calls createView only when none
 * is there. A page removed by destroyItem is therefore added back later as the same instance. The
 * cache is keyed by position, so setViewClasses and removeViewClasses clear it, while
 * addViewClasses keeps it because appending does not move earlier positions. setPrimaryItem
 * records the page shown, and titles are matched by index.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.a.debug.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ViewPagerAdapter<Entity extends View> extends PagerAdapter {

    /**
     * Keyed by position, not by class; it is what keeps views alive after destroyItem.
     */
    private Map<Integer, View> viewCache = new ArrayMap<>();
    private List<Class<Entity>> viewClasses = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Entity currentView;

    public void setViewClasses(List<Class<Entity>> viewClasses) {
        this.viewClasses.clear();
        // Cleared with the classes because the cached views belong to the old positions.
        viewCache.clear();
        if (!CollectionUtils.isEmpty(viewClasses)) {
            this.viewClasses.addAll(viewClasses);
        }
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void setViewClasses(Class<Entity>... viewClasses) {
        setViewClasses(Arrays.asList(viewClasses));
    }

    /**
     * Appending leaves earlier positions unchanged, so the cache is kept; null or empty input
     * skips the notification.
     */
    public void addViewClasses(List<Class<Entity>> viewClasses) {
        if (!CollectionUtils.isEmpty(viewClasses)) {
            this.viewClasses.addAll(viewClasses);
            notifyDataSetChanged();
        }
    }

    @SafeVarargs
    public final void addViewClasses(Class<Entity>... viewClasses) {
        addViewClasses(Arrays.asList(viewClasses));
    }

    @SafeVarargs
    public final void removeViewClasses(Class<Entity>... viewClasses) {
        removeViewClasses(Arrays.asList(viewClasses));
    }

    /**
     * Each element removes its first equal class; the whole cache is then cleared because later
     * positions move down.
     */
    public void removeViewClasses(List<Class<Entity>> viewClasses) {
        int size = viewClasses.size();
        for (int i = 0; i < size; i++) {
            this.viewClasses.remove(viewClasses.get(i));
        }
        viewCache.clear();
        notifyDataSetChanged();
    }

    public List<Class<Entity>> getViewClasses() {
        return new ArrayList<>(viewClasses);
    }

    @Override
    public int getCount() {
        return viewClasses.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the view itself as the page key, so a page matches only its own
        // view.
        return view == o;
    }

    public Class<Entity> getViewClass(int position) {
        return viewClasses.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = viewCache.get(position);
        if (view == null) {
            view = createView(container, position);
            viewCache.put(position, view);
        }

        // Added on every call because destroyItem takes the view out of the container but leaves
        // it in the cache.
        container.addView(view);

        return view;
    }

    protected View createView(ViewGroup container, int position) {
        // Passes the container's context and this position's class to ReflectUtil; override to
        // build pages another way.
        return ReflectUtil.createView(container.getContext(), getViewClass(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setTitles(String... titles) {
        this.titles.clear();
        this.titles.addAll(Arrays.asList(titles));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the titles list fall back to the superclass title.
        if (!titles.isEmpty() && position < titles.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        // The object is the view returned by instantiateItem, so getCurrentView gives the page now
        // primary.
        currentView = (Entity) object;
    }

    public Entity getCurrentView() {
        return currentView;
    }
}
