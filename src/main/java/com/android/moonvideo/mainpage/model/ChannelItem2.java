/*
 * Extends a page section into a channel entry with a string id, a name, filter lists, nested
 * sub-channels and icon URLs, all parsed through the inherited read, which hands keys it does not
 * handle to the overridden readMore. The id also selects a pair of local drawable icons:
 * getResNormalIcon and getResSelectedIcon resolve both fields together on first use, with -1 as
 * the unresolved marker. As a list entry it always reports item type 0.
 */
package com.android.moonvideo.mainpage.model;

import androidx.annotation.DrawableRes;

import com.android.moonvideo.R;
import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChannelItem2 extends ChannelItem implements IData, MultiItemEntity {
    /**
     * Ids are strings matched against the parsed id field; only some of them have local icons in
     * getResNormalIcon.
     */
    public static final String CHANNELID_SYSTEM_BROWSER = "-1";//系统浏览器
    public static final String CHANNELID_MOVIE = "0";//电影
    public static final String CHANNELID_TV = "1";//电视剧
    public static final String CHANNELID_VARIETY = "2";//综艺
    public static final String CHANNELID_COMIC = "3";//动漫

    public static final String CHANNELID_BEAUTY = "11";//美女
    public static final String CHANNELID_DANCE = "13";//劲舞
    public static final String CHANNELID_FASHION = "15";//时尚
    public static final String CHANNELID_MUSIC = "14";//音乐
    public static final String CHANNELID_FUNNY = "12";//搞笑
    public static final String CHANNELID_NEWS = "10";//新闻

    /**
     * Ids in the 9000 range; of these only CHANNELID_VIP gets local icons, and CHANNELID_CHANNELS
     * marks the entry whose sub-channels ChannelItem2List exposes.
     */
    public static final String CHANNELID_HOMEPAGE = "9000";//首页
    public static final String CHANNELID_VIP = "9001";//vip专享
    public static final String CHANNELID_MORE = "9002";//更多
    public static final String CHANNELID_DOWNLOAD = "9003";//离线缓存
    public static final String CHANNELID_PC = "9004";//pc
    public static final String CHANNELID_CHANNELS = "9005";//频道

    public String id;
    public String name;
    /**
     * Plural lists parsed here, separate from the single channelFilter object the parent class
     * reads.
     */
    public List<ChannelFilter> channelFilters;
    public List<MoreFilter> moreFilters;
    /**
     * Each sub-channel is parsed as a full ChannelItem2, so nesting goes as deep as the JSON does.
     */
    public List<ChannelItem2> subChannels;
    /**
     * 未选中时的图标地址
     */
    public String normalIconUrl;
    /**
     * 选中时的图标地址
     */
    public String selectedIconUrl;

    /**
     * Every string and list starts non-null, so a missing key leaves an empty value; a non-null id
     * also keeps the switch on it from failing.
     */
    public ChannelItem2() {
        id = "";
        name = "";
        channelFilters = new ArrayList<>();
        moreFilters = new ArrayList<>();
        subChannels = new ArrayList<>();
        normalIconUrl = "";
        selectedIconUrl = "";
    }

    /**
     * -1 means not yet resolved; 0 means the id has no local icon.
     */
    @DrawableRes
    public int resNormalIcon = -1;

    /**
     * Resolves both icon fields in one pass on the first call; e.g. id "1" sets the drama pair,
     * and an id such as "9000" falls to default and sets both to 0. Later calls return the cached
     * value without looking at id again.
     */
    @DrawableRes
    public int getResNormalIcon() {
        if (resNormalIcon == -1) {
            switch (id) {
                case CHANNELID_MOVIE:
                    //电影
                    resNormalIcon = R.mipmap.ic_movie_normal;
                    resSelectedIcon = R.mipmap.ic_movie_selected;
                    break;
                case CHANNELID_TV:
                    //电视剧
                    resNormalIcon = R.mipmap.ic_drama_normal;
                    resSelectedIcon = R.mipmap.ic_drama_selected;
                    break;
                case CHANNELID_VARIETY:
                    //综艺
                    resNormalIcon = R.mipmap.ic_variety_normal;
                    resSelectedIcon = R.mipmap.ic_variety_selected;
                    break;
                case CHANNELID_COMIC:
                    //动漫
                    resNormalIcon = R.mipmap.ic_comic_normal;
                    resSelectedIcon = R.mipmap.ic_comic_selected;
                    break;
                case CHANNELID_BEAUTY:
                    //美女
                    resNormalIcon = R.mipmap.ic_girl_normal;
                    resSelectedIcon = R.mipmap.ic_girl_selected;
                    break;
                case CHANNELID_DANCE:
                    //劲舞
                    resNormalIcon = R.mipmap.ic_dance_normal;
                    resSelectedIcon = R.mipmap.ic_dance_selected;
                    break;
                case CHANNELID_FASHION:
                    //时尚
                    resNormalIcon = R.mipmap.ic_fashion_normal;
                    resSelectedIcon = R.mipmap.ic_fashion_selected;
                    break;
                case CHANNELID_MUSIC:
                    //音乐
                    resNormalIcon = R.mipmap.ic_music_normal;
                    resSelectedIcon = R.mipmap.ic_music_selected;
                    break;
                case CHANNELID_FUNNY:
                    //搞笑
                    resNormalIcon = R.mipmap.ic_joke_normal;
                    resSelectedIcon = R.mipmap.ic_joke_selected;
                    break;
                case CHANNELID_NEWS:
                    //新闻
                    resNormalIcon = R.mipmap.ic_news_normal;
                    resSelectedIcon = R.mipmap.ic_news_selected;
                    break;
                case CHANNELID_VIP:
                    //vip专享
                    resNormalIcon = R.mipmap.ic_vip_normal;
                    resSelectedIcon = R.mipmap.ic_vip_selected;
                    break;
                default:
                    // 其他频道没有本地图标
                    resNormalIcon = 0;
                    resSelectedIcon = 0;
                    break;
            }
        }
        return resNormalIcon;
    }

    @DrawableRes
    public int resSelectedIcon = -1;

    /**
     * getResNormalIcon only runs its switch while resNormalIcon is -1, so it is reset first to
     * force both fields to be recomputed from id.
     */
    @DrawableRes
    public int getResSelectedIcon() {
        if (resSelectedIcon == -1) {
            // 根据 id 重新计算两个图标
            resNormalIcon = -1;
            getResNormalIcon();
        }
        return resSelectedIcon;
    }

    /**
     * Always 0, so every channel uses the same view type in a multi-type list.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Called by the inherited read for each key it does not handle itself, including name, which
     * ChannelItem does not read; returning false makes read skip the value.
     */
    @Override
    protected boolean readMore(String name, JsonReader reader) throws IOException {
        boolean known = true;
        if (JsonUtil.equals("id", name, reader)) {
            id = reader.nextString();
        } else if (JsonUtil.equals("name", name, reader)) {
            this.name = reader.nextString();
        } else if (JsonUtil.equals("channelFilters", name, reader)) {
            // Each array key here is skipped whole if its value is not an array, leaving that list
            // empty.
            if (JsonUtil.isJsonArray(reader)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ChannelFilter channelFilter = new ChannelFilter();
                    channelFilter.read(reader);
                    channelFilters.add(channelFilter);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        } else if (JsonUtil.equals("moreFilters", name, reader)) {
            if (JsonUtil.isJsonArray(reader)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    MoreFilter moreFilter = new MoreFilter();
                    moreFilter.read(reader);
                    moreFilters.add(moreFilter);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        } else if (JsonUtil.equals("subChannels", name, reader)) {
            // Each child's read reaches this same method, so nested keys are handled the same way.
            if (JsonUtil.isJsonArray(reader)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ChannelItem2 channelItem2 = new ChannelItem2();
                    channelItem2.read(reader);
                    subChannels.add(channelItem2);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        } else if (JsonUtil.equals("normalIconUrl", name, reader)) {
            normalIconUrl = reader.nextString();
        } else if (JsonUtil.equals("selectedIconUrl", name, reader)) {
            selectedIconUrl = reader.nextString();
        } else {
            known = false;
        }
        return known;
    }

    //更多筛选项
    public boolean hasMoreFilters() {
        // True when at least one more-filter entry was parsed.
        if (moreFilters.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
