package com.chad.library.adapter.base.entity;

/**
 * Replacement for the list-adapter library (BRVAH), which is not served: an item of a list with
 * several item types.
 */
public interface MultiItemEntity {
    int getItemType();
}
