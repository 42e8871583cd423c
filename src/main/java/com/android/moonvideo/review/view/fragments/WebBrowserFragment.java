/*
 * Hosts a web view inside the layout's container and turns the text field into a search box. The
 * open button loads a search for the current input and hides the keyboard, while the back and
 * refresh buttons act on the web view's history and current page.
 */
package com.android.moonvideo.review.view.fragments;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.moonvideo.R;
import com.android.moonvideo.core.BaseAgentWebFragment;
import com.android.moonvideo.util.ImeUtil;

/**
 * 迷你浏览器
 */
public class WebBrowserFragment extends BaseAgentWebFragment implements View.OnClickListener {
    /**
     * The %s receives the already encoded query; for example, the input "a b" becomes word=a%20b.
     */
    public static final String URL_BAIDU = "https://m.baidu.com/s?word=%s";
    /**
     * Set in initViews and returned as the web view's parent, so initViews must run before that
     * parent is requested.
     */
    private ViewGroup mContainer;

    /**
     * Source of the search text for every getUrl call.
     */
    private EditText mEtInput;

    @Override
    protected void initViews(View container) {
        mContainer = container.findViewById(R.id.fl_container);
        mEtInput = container.findViewById(R.id.et_input);
        container.findViewById(R.id.tv_open).setOnClickListener(this);
        container.findViewById(R.id.iv_back).setOnClickListener(this);
        container.findViewById(R.id.iv_forward).setOnClickListener(this);
        container.findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return mContainer;
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Every load is a search for the current input, encoded for the query. Empty input gives a
        // search with an empty word parameter.
        return String.format(URL_BAIDU, Uri.encode(mEtInput.getText().toString()));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_web_browser;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                mAgentWeb.getUrlLoader().loadUrl(getUrl());
                ImeUtil.hideSoftInputBox(getActivity());
                break;
            case R.id.iv_back:
                mAgentWeb.back();
                break;
            case R.id.iv_forward:
                break;
            case R.id.iv_refresh:
                // Reloads the page currently shown, not a new search for the edited text.
                mAgentWeb.getUrlLoader().reload();
                break;
            default:
                break;
        }
    }
}
