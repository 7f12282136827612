/*
 * Stand-in (stubs/): the old RefreshLayout 1.x name, the served 2.x interface under it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
