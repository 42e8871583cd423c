package com.android.moonvideo.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A screen part with a web page: the framework's WebView in the parent that the subclass gives,
 * opened at the subclass's url.
 */
public abstract class BaseAgentWebFragment extends BaseFragment {

    protected AgentWeb mAgentWeb;

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    @Nullable
    protected abstract String getUrl();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAgentWeb == null) {
            WebView webView = new WebView(mAct);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            getAgentWebParent().addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAgentWeb = new AgentWeb(webView);
            mAgentWeb.getUrlLoader().loadUrl(getUrl());
        }
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.webView.destroy();
        }
        super.onDestroy();
    }

    /** The page: loading, reloading and going back. */
    public static class AgentWeb {
        public final WebView webView;

        AgentWeb(WebView webView) {
            this.webView = webView;
        }

        public AgentWeb getUrlLoader() {
            return this;
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }

        /** Back in the page's history; false when there is none. */
        public boolean back() {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
    }
}
