/*
 * Holds paging and scroll state for a message list: loading, scrolling and pull-up flags, a page
 * counter, a start offset, a count of added custom messages, and the current item total and last
 * position. Callers change all of these through setters and the page-counter methods, and nothing
 * in this class reads one field to derive another.
 */
package cn.com.valvirio.mms.entity;

/**
 * 分页实体类
 * 1.记录当前item数量
 * 2.记录当前最后item所在的位置
 * 3.分页信息[开始页，页面大小，消息总数等..]
 * 3.滑动状态
 */
public class PageEntity {
    // 从缓存去最多存储多少个短信消息
    public static final int MSG_CAPACITY = 250;
    // 最开始加载要显示的消息条数
    public static final int INIT_MSG_COUNT = 10;
    /**
     * Public constants that nothing in this class reads.
     */
    public static final int FIRST_SEARCH_RANGE = 10;
    public static final int NOTIFY_MSG_COUNT = 10;
    private boolean isLoading;           // 是否正在加载
    private boolean isScrolled;          // 是否在滑动
    private boolean isPullUp;             // 是否上拉加载
    /**
     * Counts pages, not items. It starts at 1, rises through setAddPageSize, falls through
     * setDelPageSize and returns to 1 through setDefaultPageSize.
     */
    private int pageSize = 1;           // 短信分页
    private int startCount;             // 记录起始短信的位置
    private int notifyMsgCount;         // 添加自定义消息的数量
    private int currentItemTotal;       // 当前listView的item总数
    private int currentLastItemPos;     // 当前ListView最后一个item所在的位置

    /**
     * A new instance reports loading as true and pageSize as 1 until callers change them.
     */
    public PageEntity() {
        isLoading = true;
        isScrolled = false;
        isPullUp = false;
    }

    public int getNotifyMsgCount() {
        return notifyMsgCount;
    }

    public void setNotifyMsgCount(int notifyMsgCount) {
        this.notifyMsgCount = notifyMsgCount;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isScrolled() {
        return isScrolled;
    }

    public void setScrolled(boolean scrolled) {
        isScrolled = scrolled;
    }

    public boolean isPullUp() {
        return isPullUp;
    }

    public void setPullUp(boolean pullUp) {
        this.isPullUp = pullUp;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * True for 1 and also for 0, the floor that setDelPageSize can reach.
     */
    public boolean isFirstPage() {
        return pageSize <= 1;
    }

    public void setAddPageSize() {
        this.pageSize += 1;
    }

    /**
     * Never leaves pageSize negative. From 1 it becomes 0, from 0 it stays 0, and any negative
     * value is reset to 0.
     */
    public void setDelPageSize() {
        if (pageSize <= 0)
            pageSize = 0;
        else
            this.pageSize -= 1;
    }

    public void setDefaultPageSize() {
        this.pageSize = 1;
    }

    public int getCurrentLastItemPos() {
        return currentLastItemPos;
    }

    public void setCurrentLastItemPos(int currentLastItemPos) {
        this.currentLastItemPos = currentLastItemPos;
    }

    public int getCurrentItemTotal() {
        return currentItemTotal;
    }

    public void setCurrentItemTotal(int itemTotal) {
        currentItemTotal = itemTotal;
    }

}
