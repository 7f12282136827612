/*
 * Stand-in (stubs/): the old 1.x footer factory; SmartRefreshLayout hands it on to 2.x.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
