package arch.talent.supports.recycler.binder;

import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Binder of the load more row after the data; binding that row asks the listener for more.
 */
public abstract class LoadMoreBinder<D> extends AbstractBinder<D, Void> {
    private LoadMoreListener mListener;

    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter<D> mapper, int position, @NonNull ViewTypeHolder holder,
                                 List<Object> payloads) {
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * The row is never a data item.
     */
    @Override
    public final boolean typeOf(RecyclerAdapter<D> mapper, int position) {
        return false;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
