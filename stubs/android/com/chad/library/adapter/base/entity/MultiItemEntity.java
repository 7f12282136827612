/*
 * Stand-in (stubs/) for the adapter helper library, which is not served: an item that names its
 * row layout type for BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
