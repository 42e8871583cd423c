/*
 * Builds a LocalVideoViewModel around the repository it was given, so that the view model can take
 * a constructor argument.
 */
package com.android.moonvideo.review.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.moonvideo.review.model.LocalVideoRepository;

public class LocalVideoViewModelFactory implements ViewModelProvider.Factory {
    private final LocalVideoRepository mRepository;

    public LocalVideoViewModelFactory(LocalVideoRepository repository) {
        mRepository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked, so the cast holds only when LocalVideoViewModel is the class
        // asked for.
        return (T) new LocalVideoViewModel(mRepository);
    }
}
