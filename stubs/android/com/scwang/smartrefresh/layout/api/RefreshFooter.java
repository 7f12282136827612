/*
 * Stand-in (stubs/): the old RefreshFooter 1.x name, the served 2.x interface under it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
