/*
 * Stand-in (stubs/): the old RefreshHeader 1.x name, the served 2.x interface under it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
