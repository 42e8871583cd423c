/*
 * Publishes the profile menu rows as LiveData. fetchProfile reads them from the singleton
 * ProfileRepository, calling fetch when refresh is true and getOnce otherwise. Only results that
 * carry data are posted.
 */
package com.android.moonvideo.mainpage.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.mainpage.model.ProfileItemList;
import com.android.moonvideo.mainpage.model.http.fetcher.ProfileFetcher;
import com.android.moonvideo.mainpage.model.repository.ProfileRepository;

import rx.functions.Action1;

/**
 * The rows of the my menu.
 */
public class ProfileViewModel extends ViewModel {

    private final MutableLiveData<ProfileItemList> profile = new MutableLiveData<>();

    public void fetchProfile(Context context, boolean refresh) {
        // Both the repository and its fetcher are singletons, so every call after the first reuses
        // them.
        ProfileRepository repository = ProfileRepository.provideRepository(context, ProfileFetcher.provideFetcher(context));
        (refresh ? repository.fetch(NonParam.INSTANCE) : repository.getOnce(NonParam.INSTANCE))
                .subscribe(new Action1<DataItem<ProfileItemList>>() {
                    @Override
                    public void call(DataItem<ProfileItemList> item) {
                        // A result without data leaves the last posted rows in place, and nothing
                        // marks the end of a refresh here.
                        if (item.data != null) {
                            profile.setValue(item.data);
                        }
                    }
                });
    }

    public LiveData<ProfileItemList> getProfile() {
        return profile;
    }
}
