/*
 * Stand-in (stubs/): the old 1.x refresh listener; SmartRefreshLayout hands it on to 2.x.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
