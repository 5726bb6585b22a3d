/*
 * Pages a ViewPager through fragments built by reflection from a list of fragment classes, each
 * paired with a long id at the same index. Adding classes takes fresh ids from a counter that is
 * never reset, so an id follows its class when earlier classes are removed, and a class added
 * again gets a new id. FragmentPagerAdapter uses that id to look up a fragment it already holds.
 * getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged makes the pager
 * re-place every page. setPrimaryItem records the page shown, and titles are an optional list
 * matched by index.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.fragment.LazyLoadingFragment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentTabAdapter<Entity extends LazyLoadingFragment> extends FragmentPagerAdapter {

    /**
     * Parallel to itemIds: index i of both lists describes page i, and every add or removal
     * changes both lists together.
     */
    private List<Class<Entity>> fragmentClasses = new ArrayList<>();
    private final List<Long> itemIds = new ArrayList<>();
    /**
     * Next id to hand out; it only grows, so ids are not reused after a clear or a removal.
     */
    private long nextItemId;
    private final List<String> titles = new ArrayList<>();
    /**
     * Fragment last passed to setPrimaryItem; null until the pager first sets a primary item.
     */
    private Entity currentFragment;


    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Old ids are dropped but the counter carries on. After an earlier set of two classes (ids 0
     * and 1), a new set of three gets ids 2, 3 and 4.
     */
    public void setFragmentClasses(List<Class<Entity>> fragmentClasses) {
        this.fragmentClasses.clear();
        itemIds.clear();
        if (!CollectionUtils.isEmpty(fragmentClasses)) {
            this.fragmentClasses.addAll(fragmentClasses);
            addItemIds(fragmentClasses.size());
        }
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void setFragmentClasses(Class<Entity>... fragmentClasses) {
        setFragmentClasses(Arrays.asList(fragmentClasses));
    }

    /**
     * Appends pages with new ids; null or empty input changes nothing and skips the notification.
     */
    public void addFragmentClasses(List<Class<Entity>> fragmentClasses) {
        if (!CollectionUtils.isEmpty(fragmentClasses)) {
            this.fragmentClasses.addAll(fragmentClasses);
            addItemIds(fragmentClasses.size());
            notifyDataSetChanged();
        }
    }

    @SafeVarargs
    public final void addFragmentClasses(Class<Entity>... fragmentClasses) {
        addFragmentClasses(Arrays.asList(fragmentClasses));
    }

    private void addItemIds(int count) {
        for (int i = 0; i < count; i++) {
            itemIds.add(nextItemId++);
        }
    }

    @SafeVarargs
    public final void removeFragmentClasses(Class<Entity>... fragmentClasses) {
        removeFragmentClasses(Arrays.asList(fragmentClasses));
    }

    /**
     * For each class only its first entry is removed, together with the id at the same index;
     * classes not present are skipped, and observers are notified even if nothing was removed.
     */
    public void removeFragmentClasses(List<Class<Entity>> fragmentClasses) {
        int size = fragmentClasses.size();
        for (int i = 0; i < size; i++) {
            int index = this.fragmentClasses.indexOf(fragmentClasses.get(i));
            if (index >= 0) {
                this.fragmentClasses.remove(index);
                itemIds.remove(index);
            }
        }
        notifyDataSetChanged();
    }

    public List<Class<Entity>> getFragmentClasses() {
        return new ArrayList<>(fragmentClasses);
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as gone makes the pager rebuild each position from the current class
        // and id lists after any change.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is stored for the item id, and
        // each call builds a new instance.
        return getFragment(position);
    }

    public Entity getFragment(int position) {
        return createFragment(position);
    }

    /**
     * Each class needs a public no-argument constructor, since getConstructor() finds only public
     * ones; subclasses can override this to build pages another way.
     */
    protected Entity createFragment(int position) {
        try {
            // If the constructor is missing or fails, the error is logged and rethrown.
            return fragmentClasses.get(position).getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            Log.e(getClass().getName(), "", e);
            throw new IllegalStateException("Cannot create page " + position, e);
        }
    }

    /**
     * Titles are kept apart from the class list, so adding or removing classes does not shift
     * them.
     */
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

        // Kept so getCurrentFragment can return the page the pager now treats as primary.
        currentFragment = (Entity) object;
    }

    public Entity getCurrentFragment() {
        return currentFragment;
    }
}
