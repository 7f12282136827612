/*
 * Stand-in (stubs/): the old 1.x header factory; SmartRefreshLayout hands it on to 2.x.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
