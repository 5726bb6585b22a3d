/*
 * Stands in for SmartRefreshLayout's refresh-and-load-more listener (com.scwang.smartrefresh.layout),
 * which no registry serves, under the obfuscated name its callers implement.
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface e {

    /**
     * Load more: the user pulled up past the footer, or the list reached its end.
     */
    void a(h refreshLayout);

    /**
     * Refresh: the user pulled down past the header.
     */
    void b(h refreshLayout);

    default void onLoadMore(RefreshLayout refreshLayout) {
        a(refreshLayout);
    }
}
