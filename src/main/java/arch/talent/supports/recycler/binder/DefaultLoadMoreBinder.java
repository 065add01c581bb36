/*
 * Supplies the load more row as a bare ProgressBar, full width and wrap-content height; binding
 * still comes from LoadMoreBinder, which asks its listener for more.
 */
package arch.talent.supports.recycler.binder;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

/**
 * Load more row that shows a spinning progress bar.
 */
public class DefaultLoadMoreBinder<D> extends LoadMoreBinder<D> {

    @Override
    public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, ViewGroup parent) {
        ProgressBar progress = new ProgressBar(parent.getContext());
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewTypeHolder(progress);
    }
}
