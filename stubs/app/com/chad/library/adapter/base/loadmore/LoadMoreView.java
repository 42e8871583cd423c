package com.chad.library.adapter.base.loadmore;

/**
 * Replacement (BRVAH 2.x, see BaseViewHolder): the footer of a list that loads more. A layout id 0
 * means no footer.
 */
public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
