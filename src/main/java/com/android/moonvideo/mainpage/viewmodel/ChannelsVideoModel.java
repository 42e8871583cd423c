/*
 * Holds the channel list, the chosen channel id and the matching ChannelItem2 as LiveData.
 * fetchChannels fills the list through the repository's getOnce. setChannelId resolves an id
 * against that list, so the channels must have loaded before an id can be matched to its item.
 */
package com.android.moonvideo.mainpage.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.mainpage.model.ChannelItem2;
import com.android.moonvideo.mainpage.model.ChannelItem2List;
import com.android.moonvideo.mainpage.model.http.fetcher.ChannelsFetcher;
import com.android.moonvideo.mainpage.model.repository.ChannelsRepository;

import rx.functions.Action1;

/**
 * The channels, the chosen channel's id and that channel (with its filters).
 */
public class ChannelsVideoModel extends ViewModel {

    private final MutableLiveData<ChannelItem2List> channels = new MutableLiveData<>();
    private final MutableLiveData<String> channelId = new MutableLiveData<>();
    private final MutableLiveData<ChannelItem2> channelItem = new MutableLiveData<>();

    public void fetchChannels(Context context) {
        ChannelsRepository.provideRepository(context, ChannelsFetcher.provideFetcher(context))
                .getOnce(NonParam.INSTANCE)
                .subscribe(new Action1<DataItem<ChannelItem2List>>() {
                    @Override
                    public void call(DataItem<ChannelItem2List> item) {
                        // A result without data leaves the last posted list in place.
                        if (item.data != null) {
                            channels.setValue(item.data);
                        }
                    }
                });
    }

    public LiveData<ChannelItem2List> getChannels() {
        return channels;
    }

    public void setChannelId(String id) {
        ChannelItem2List list = channels.getValue();
        // If the list has not loaded or no channel has this id, channelItem keeps its previous
        // value while channelId still changes.
        if (list != null && list.channels != null) {
            for (ChannelItem2 item : list.channels) {
                if (item.id.equals(id)) {
                    channelItem.setValue(item);
                }
            }
        }
        // Set after channelItem, so observers of the id that read getChannelItem get the matching
        // channel.
        channelId.setValue(id);
    }

    public LiveData<String> getChannelId() {
        return channelId;
    }

    public LiveData<ChannelItem2> getChannelItem() {
        return channelItem;
    }
}
