/*
 * Hosts the search screen: a text field, a delete icon, a cancel button, an ad container and one
 * content area that shows one of three panels. A search state in the shared SearchViewModel picks
 * the panel: 0 shows hot words, 1 shows suggestions and 2 shows results. Touch, typing, the
 * keyboard's search key and the cancel button move that state or set the keyword, and observers on
 * the view model redraw the panel and the text field. The current text is also copied into
 * ScreenshotInfo.searchData on each edit and on resume.
 */
package com.android.moonvideo.search.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.moonvideo.R;
import com.android.moonvideo.ads.view.SearchAdContainerLayout;
import com.android.moonvideo.core.BaseActivity;
import com.android.moonvideo.core.data.ScreenshotInfo;
import com.android.moonvideo.search.view.fragments.HotwordsFragment;
import com.android.moonvideo.search.view.fragments.SearchResultsFragment;
import com.android.moonvideo.search.view.fragments.SuggestsFragment;
import com.android.moonvideo.search.viewmodel.SearchViewModel;

@Route(path = "/moon/search")
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    EditText etSearch;
    SearchAdContainerLayout flAdContainer;
    ImageView ivDelete;

    SearchViewModel searchViewModel;

    HotwordsFragment hotwordsFragment;
    SuggestsFragment suggestsFragment;
    SearchResultsFragment searchResultsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's own
        // onCreate runs.
        mPageType = 4;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // The view model is scoped to this activity, so child views and fragments that ask for it
        // with the same activity get this same instance.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        etSearch = findViewById(R.id.et_search);
        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        flAdContainer = findViewById(R.id.fl_ad_container);

        // The three panels are created once and reused. The state observer switches between them
        // with hide/show, so each keeps its views and content across switches. A screen that is
        // created again takes back the panels that the fragment manager restored.
        FragmentManager fragmentManager = getSupportFragmentManager();
        hotwordsFragment = fragmentManager.findFragmentByTag("hotwords") != null
                ? (HotwordsFragment) fragmentManager.findFragmentByTag("hotwords") : HotwordsFragment.newInstance();
        suggestsFragment = fragmentManager.findFragmentByTag("suggests") != null
                ? (SuggestsFragment) fragmentManager.findFragmentByTag("suggests") : SuggestsFragment.newInstance();
        searchResultsFragment = fragmentManager.findFragmentByTag("results") != null
                ? (SearchResultsFragment) fragmentManager.findFragmentByTag("results") : SearchResultsFragment.newInstance("");

        // Each state change builds one transaction that hides the other two panels and then shows
        // the target, or adds it under its tag on first use. The tags match the lookups above.
        // commitAllowingStateLoss lets a change that arrives after the state is saved go through
        // instead of throwing.
        searchViewModel.getSearchState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (state) {
                    case 0: {
                        if (suggestsFragment.isAdded()) {
                            transaction.hide(suggestsFragment);
                        }
                        if (searchResultsFragment.isAdded()) {
                            transaction.hide(searchResultsFragment);
                        }
                        if (hotwordsFragment.isAdded()) {
                            transaction.show(hotwordsFragment).commitAllowingStateLoss();
                        } else {
                            transaction.add(R.id.fl_container, hotwordsFragment, "hotwords").commitAllowingStateLoss();
                        }
                        break;
                    }
                    case 1: {
                        if (hotwordsFragment.isAdded()) {
                            transaction.hide(hotwordsFragment);
                        }
                        if (searchResultsFragment.isAdded()) {
                            transaction.hide(searchResultsFragment);
                        }
                        if (suggestsFragment.isAdded()) {
                            transaction.show(suggestsFragment).commitAllowingStateLoss();
                        } else {
                            transaction.add(R.id.fl_container, suggestsFragment, "suggests").commitAllowingStateLoss();
                        }
                        break;
                    }
                    case 2: {
                        if (hotwordsFragment.isAdded()) {
                            transaction.hide(hotwordsFragment);
                        }
                        if (suggestsFragment.isAdded()) {
                            transaction.hide(suggestsFragment);
                        }
                        if (searchResultsFragment.isAdded()) {
                            transaction.show(searchResultsFragment).commitAllowingStateLoss();
                        } else {
                            transaction.add(R.id.fl_container, searchResultsFragment, "results").commitAllowingStateLoss();
                        }
                        break;
                    }
                }
            }
        });

        // Skipping a keyword equal to the field's text matters because setText fires the text
        // watcher, which would push the state back to 1 and request suggestions again. A null
        // keyword clears the field. Otherwise the cursor is moved to the end, so "abc" leaves it
        // at 3.
        searchViewModel.getKeyword().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (null != s && s.equals(etSearch.getText().toString())) {
                    return;
                }
                etSearch.setText(s);
                if (null != s) {
                    etSearch.setSelection(s.length());
                }
            }
        });

        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a touch from the hot-words panel opens suggestions. Returning false leaves
                // the touch to the field itself, so focus, cursor and keyboard still work.
                if (searchViewModel.getSearchStateSync() == 0) {
                    searchViewModel.setSearchState(1);
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Edits made while state 0 is showing do not switch panels. From results (2) or
                // suggestions (1), any edit goes to state 1.
                if (searchViewModel.getSearchStateSync() != 0) {
                    searchViewModel.setSearchState(1);
                }
                searchViewModel.setSuggest(text.toString());

                // The delete icon is INVISIBLE rather than GONE when the field is empty, so it
                // keeps its space in the layout.
                if (TextUtils.isEmpty(text)) {
                    ivDelete.setVisibility(View.INVISIBLE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
                ScreenshotInfo.searchData = etSearch.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys start a search with the field's current text,
                // which may be empty. Returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    performSearch(etSearch.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }

        });
    }

    private void performSearch(String keyword) {
        searchViewModel.setKeyword(this, keyword);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete: {
                // Clearing the field goes through the text watcher, which hides this icon, sends
                // an empty suggestion and, unless the state is 0, moves to state 1.
                etSearch.setText(null);
                break;
            }
            case R.id.tv_cancel: {
                // Cancel first backs out of the results panel to hot words. Only from states 0 or
                // 1 does it close the screen.
                if (searchViewModel.getSearchStateSync() == 2) {
                    // 搜索结果_推荐词
                    searchViewModel.setSearchState(0);
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotInfo.searchData = etSearch.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // Released before the activity's own teardown.
        flAdContainer.onDestroy();
        super.onDestroy();
    }
}
