/*
 * Stand-in (stubs/): the old 1.x load-more listener; SmartRefreshLayout hands it on to 2.x.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
