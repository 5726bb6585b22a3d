/*
 * Base view model that searches named items, sorts them by first letter, can insert a Character
 * header before each letter group, and remembers where each letter starts so a side bar can jump
 * to it. Searches run through doWork, and their list goes to the observer registered under
 * MSG_DATA. Letter lookups post an index under MSG_LETTER_POSITION. listData and letterPositions
 * are shared state: every search replaces both, and removeItem edits listData in place and
 * rebuilds the positions. Subclasses supply the rows through queryData.
 */
package com.valvirio.vdk.module.searchsidelist.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.metric.NameProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 支持搜索，侧边导航列表的ViewModel的基类.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseSearchSideListViewModel extends BaseViewModel {

    /**
     * Keys that pair each posted value with the observer registered for it in observe.
     */
    private static final int MSG_DATA = 1000;
    private static final int MSG_LETTER_POSITION = 1001;

    /**
     * Maps an index letter (A to Z or '#') to the list index of its header, or to its first item
     * when the list has no headers.
     */
    private Map<Character, Integer> letterPositions = CollectionUtils.newMap();
    /**
     * Last list produced by a search. It is null until the first search finishes, and removeItem
     * changes it in place.
     */
    private List<Object> listData;

    public BaseSearchSideListViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    /**
     * 监听列表数据和列表位置的变化。
     *
     * @param owner               生命周期拥有者。
     * @param listObserver        列表数据变化监听器。
     * @param positionObserver    列表位置变化监听器。
     */
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<List<Object>> listObserver, @NonNull Observer<Integer> positionObserver) {
        registerDataObserver(owner, MSG_DATA, new ObservableData<>(), listObserver);
        registerDataObserver(owner, MSG_LETTER_POSITION, new ObservableData<>(), positionObserver);
    }

    /**
     * 根据搜索词搜索数据，根据字母排序结果。
     *
     * @param keyword 搜索关键词。
     */
    public void searchAndGroup(String keyword, Object... others) {
        doSearch(keyword, true, true, others);
    }

    /**
     * 根据搜索词搜索数据，根据不排序不分组。
     *
     * @param keyword 搜索关键词。
     */
    public void searchPlain(String keyword, Object... others) {
        doSearch(keyword, false, false, others);
    }

    /**
     * 根据搜索词搜索数据，根据字母排序结果。
     *
     * @param keyword 搜索关键词。
     */
    public void searchSorted(String keyword, Object... others) {
        doSearch(keyword, true, false, others);
    }

    private void doSearch(String keyword, boolean sort, boolean group, Object... others) {
        // The list returned by searchData is tagged MSG_DATA, the key the list observer was
        // registered under. Failures go to onError.
        doWork(() -> searchData(keyword, sort, group, others), MSG_DATA, this::onError);
    }

    protected List<Object> searchData(String keyword, boolean sort, boolean group, Object... others) throws Exception {
        List<? extends NameProvider> searchResult = queryData(keyword, others);
        // An empty result returns early, clearing listData and letterPositions.
        if (CollectionUtils.isEmpty(searchResult)) {
            letterPositions.clear();
            return listData = new ArrayList<>(0);
        }
        if (sort) {
            sortList(searchResult);
        } else {
            // Grouping without sorting is switched off, so unsorted results never get letter
            // headers. searchPlain and searchSorted both yield a list without headers.
            group = false;
        }
        return listData = groupByLetter(group, searchResult);
    }

    private void sortList(List<? extends NameProvider> list) {
        // Collections.sort is stable, so names with the same first letter keep the order queryData
        // returned.
        Collections.sort(list, (o1, o2) -> {
            char letter1 = firstLetter(o1.getName());
            // Characters below 'A', such as digits, are shifted up by 126 so they sort after the
            // letters. For example, '1' (49) becomes 175, which sorts after 'Z' (90).
            letter1 = letter1 < 'A' ? (char) (letter1 + 126) : letter1;
            char letter2 = firstLetter(o2.getName());
            letter2 = letter2 < 'A' ? (char) (letter2 + 126) : letter2;
            return letter1 - letter2;
        });
    }

    private char firstLetter(String name) {
        // Upper-cases the whole name and takes its first char. An empty name throws
        // ArrayIndexOutOfBoundsException and a null name throws NullPointerException.
        return name.toUpperCase().toCharArray()[0];
    }

    @NonNull
    private ArrayList<Object> groupByLetter(boolean group, List<? extends NameProvider> data) {
        // Positions are rebuilt from scratch for every new list.
        letterPositions.clear();
        int size = data.size();
        // Leaves room for every item plus up to 27 headers, one per letter A to Z and one for '#'.
        // trimToSize later drops the unused slots.
        ArrayList<Object> groupedData = new ArrayList<>(size + 27);
        // A space never equals an index letter, so the first item always opens a group.
        char preIndexLetter = ' ';
        for (int i = 0; i < size; i++) {
            NameProvider nameProvider = data.get(i);
            char currentIndexLetter = toIndexLetter(nameProvider.getName());
            if (preIndexLetter != currentIndexLetter) {
                // Recorded before the header is added, so the index points at the header when
                // grouping and at the first item otherwise. Example: Ann, Bob and bea grouped give
                // ['A', Ann, 'B', Bob, bea], with A at 0 and B at 2.
                letterPositions.put(currentIndexLetter, groupedData.size());
                if (group) {
                    groupedData.add(currentIndexLetter);
                }
                preIndexLetter = currentIndexLetter;
            }
            groupedData.add(nameProvider);
        }
        groupedData.trimToSize();
        return groupedData;
    }

    private char toIndexLetter(String name) {
        char firstLetter = firstLetter(name);
        // Anything outside A to Z after upper-casing, such as a digit or a non-Latin character,
        // falls into the '#' group.
        return 'A' <= firstLetter && firstLetter <= 'Z' ? firstLetter : '#';
    }

    /**
     * 根据字母定位联系人位置。
     *
     * @param letter 字母。
     */
    public void locateLetter(String letter) {
        doWork(() -> {
            // Only the first character of the side-bar letter is used, upper-cased. A letter with
            // no group posts nothing, so the list stays where it is.
            Integer position = letterPositions.get(firstLetter(letter));
            if (position != null) {
                postValue(MSG_LETTER_POSITION, position);
            }
        });
    }

    public List<Object> getData() {
        return listData;
    }

    /**
     * 根据联系人的名字判断是否有其他子项，然后移除列表中该联系人。
     *
     * @param item 联系人。
     */
    public void removeItem(NameProvider item) {
        doWork(() -> {
            // remove matches with equals. An item that is not in the list changes nothing and
            // posts nothing.
            if (!listData.remove(item)) {
                return;
            }
            // Removing the last item posts a new empty list in place of listData.
            if (CollectionUtils.isEmpty(listData)) {
                postValue(MSG_DATA, new ArrayList<>());
                return;
            }
            boolean hasOtherItem = false;
            char letter = toIndexLetter(item.getName());
            for (Object other : listData) {
                // Character headers are skipped. Only another named item with the same index
                // letter keeps the group alive.
                if (NameProvider.class.isAssignableFrom(other.getClass())
                        && letter == toIndexLetter(((NameProvider) other).getName())) {
                    hasOtherItem = true;
                    break;
                }
            }
            if (!hasOtherItem && letterPositions.remove(letter) != null) {
                // Character.valueOf makes this call remove(Object); a bare char would widen to int
                // and call remove(int) by index. In a list without headers nothing matches, and
                // the call removes nothing.
                listData.remove(Character.valueOf(letter));
            }
            // Indices after the removed entries have shifted, so the start of every letter is
            // recomputed.
            rebuildLetterPositions();
            postValue(MSG_DATA, listData);
        });
    }

    private void rebuildLetterPositions() {
        letterPositions.clear();
        for (int i = 0; i < listData.size(); i++) {
            Object o = listData.get(i);
            // A header yields its own letter and an item yields its index letter. Only the first
            // index seen for each letter is kept, which matches the positions groupByLetter
            // records.
            char letter = o instanceof Character ? (Character) o : toIndexLetter(((NameProvider) o).getName());
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to a failed search.
     */
    protected void onError(Throwable throwable) {
    }

    /**
     * Returns the rows for a keyword. When sorting is requested the list is sorted in place, so it
     * must be mutable or Collections.sort throws.
     */
    protected abstract List<? extends NameProvider> queryData(String keyword, Object... others) throws Exception;
}
