/*
 * Describes how a member/contact picker should load and behave. It names the members source plus
 * flags for single or multi select, show-all, admin-only, excluding self, group mode, select-all
 * and auto-indexing. Factory methods build configured instances. One instance is published through
 * the static `setInstance`/`getInstance` pair, and `ContactsActivity` later reads it and calls
 * `loadMembers` from `ContactsLoadTask`. Selected mobiles are tracked in a lazily created set.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.StringSparseSet;

import java.util.List;

public class MembersSourceConfig {
    /**
     * Single shared config slot. It holds whatever was last passed to `setInstance`, or null if
     * nothing was.
     */
    private static MembersSourceConfig instance;
    private String keyword;
    private boolean onlyAdmin;
    private MembersSource source;
    /**
     * The default page size is 500 unless `setPageSize` changes it.
     */
    private int pageSize = 500;
    private boolean multiSelect;
    private boolean showAll;
    private StringSparseSet selectedSet;
    private boolean excludeSelf = false;
    private boolean groupMode = false;
    private boolean selectAll = false;
    /**
     * When true, `ContactsLoadTask` runs the loaded list through `handleIndex`. When false, it
     * only copies the list.
     */
    private boolean autoLoad = true;
    private String label;

    static void setInstance(MembersSourceConfig instance) {
        MembersSourceConfig.instance = instance;
    }

    static MembersSourceConfig getInstance() {
        return instance;
    }

    /**
     * The base config has single select and show-all, but no source, so `loadMembers` on it
     * returns null.
     */
    public static MembersSourceConfig createDefault() {
        MembersSourceConfig config = new MembersSourceConfig();
        config.multiSelect = false;
        config.showAll = true;
        return config;
    }

    public static MembersSourceConfig createContacts() {
        MembersSourceConfig config = createDefault();
        config.multiSelect = false;
        config.showAll = true;
        config.source = new DefaultContactsSource();
        return config;
    }

    public static MembersSourceConfig createMultiContacts() {
        // This builds on `createContacts`, then switches to multi-select and swaps in the
        // multi-contacts source.
        MembersSourceConfig config = MembersSourceConfig.createContacts();
        config.multiSelect = true;
        config.source = new MultiContactsSource();
        return config;
    }

    public static MembersSourceConfig createVContacts() {
        MembersSourceConfig config = MembersSourceConfig.createDefault();
        config.source = new VContactsSource();
        return config;
    }

    /**
     * Same as the default but loading from the VContacts-all source, with `selectAll` set.
     */
    public static MembersSourceConfig createVContactsSelectAll() {
        MembersSourceConfig config = MembersSourceConfig.createDefault();
        config.source = new VContactsAllSource();
        config.selectAll = true;
        return config;
    }
    
    public static MembersSourceConfig createContactsExcludeSelf() {
        MembersSourceConfig config = createDefault();
        config.multiSelect = false;
        config.showAll = true;
        config.excludeSelf = true;
        config.source = new ExcludeSelfContactsSource();
        return config;
    }

    public static MembersSourceConfig createContactsOnlyAdmin() {
        MembersSourceConfig config = createDefault();
        config.multiSelect = false;
        config.showAll = true;
        config.onlyAdmin = true;
        config.source = new OnlyAdminContactsSource();
        return config;
    }

    public static MembersSourceConfig createTalkieMembers(long groupId, boolean containSelf) {
        MembersSourceConfig config = createDefault();
        config.source = new TalkieMembersSource(groupId, containSelf);
        return config;
    }

    /**
     * Group mode makes `ContactsLoadTask` set a member-count title. Turning `autoLoad` off skips
     * index processing.
     */
    public static MembersSourceConfig createTalkieGroupMembers(long groupId, boolean containSelf) {
        MembersSourceConfig config = createDefault();
        config.source = new TalkieGroupMembersSource(groupId, containSelf);
        config.groupMode = true;
        config.autoLoad = false;
        return config;
    }

    /**
     * Delegates to the configured source and returns null when none was set.
     */
    List<? extends ContactsBaseVO> loadMembers() {
        return source != null ? source.load() : null;
    }

    /**
     * Strategy for fetching the member list. Each factory installs one implementation.
     */
    interface MembersSource {
        List<? extends ContactsBaseVO> load();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isOnlyAdmin() {
        return onlyAdmin;
    }

    public void setOnlyAdmin(boolean onlyAdmin) {
        this.onlyAdmin = onlyAdmin;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public StringSparseSet getSelectedSet() {
        return selectedSet;
    }

    /**
     * False when nothing has been selected yet, because the set is created only on the first add.
     */
    public boolean isSelected(String mobile) {
        return selectedSet != null && selectedSet.contains(mobile);
    }
    /**
     * The set is created on the first call. Repeated mobiles are handed to the set's own `add`.
     */
    public void addSelected(String mobile) {
        if (selectedSet == null) {
            selectedSet = new StringSparseSet();
        }
        selectedSet.add(mobile);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isExcludeSelf() {
        return excludeSelf;
    }

    public void setExcludeSelf(boolean excludeSelf) {
        this.excludeSelf = excludeSelf;
    }

    public boolean isGroupMode() {
        return groupMode;
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }
}
