/*
 * Holds one video entry with its cover, m3u8 and mp4 play URLs, size and count figures, and topic
 * details, and reports a fixed item type to a multi-type list adapter.
 */
package com.android.moonvideo.review.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Video(
    val commentStatus: Int,
    val cover: String?,
    val description: String?,
    val downTimes: Int,
    val length: Int,
    val m3u8Hd_url: Any?,
    val m3u8_url: String?,
    val mp4Hd_url: Any?,
    val mp4_url: String?,
    val playCount: Int,
    val playersize: Int,
    val ptime: String?,
    val replyBoard: String?,
    val replyCount: Int,
    val replyid: String?,
    val sectiontitle: String?,
    val sizeHD: Int,
    val sizeSD: Int,
    val sizeSHD: Int,
    val title: String?,
    val topicDesc: String?,
    val topicImg: String?,
    val topicName: String?,
    val topicSid: String?,
    val upTimes: Int,
    val vid: String?,
    val videosource: String?,
    val votecount: Int
) : MultiItemEntity {

    /**
     * Every Video returns 0, so an adapter that picks layouts by item type shows them all alike.
     */
    override fun getItemType(): Int {
        return 0
    }

}
