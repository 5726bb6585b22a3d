/*
 * Divider and empty-view operations a list exposes to callers, implemented by BaseRecyclerView.
 */
package com.valvirio.vdk.base.widget.recycler;

import com.valvirio.vdk.support.widget.listrecycler.EmptyView;

public interface DecorationHost {
    void setEmptyView(EmptyView emptyView);

    void clearDecoration();

    void setDrawLastDivider(boolean isDraw);
}
