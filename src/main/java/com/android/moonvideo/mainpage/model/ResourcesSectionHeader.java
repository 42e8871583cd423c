package com.android.moonvideo.mainpage.model;

/**
 * The header of a section of videos; its "more" opens the channel jumpChannelId.
 */
public class ResourcesSectionHeader extends BaseResourceItem {

    public int jumpChannelId;
    public String columnName;

    public ResourcesSectionHeader(int jumpChannelId, String columnName) {
        this.jumpChannelId = jumpChannelId;
        this.columnName = columnName;
        itemType = 0;
    }
}
