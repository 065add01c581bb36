package arch.talent.supports.recycler.listener;

import android.view.View;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

/**
 * Told when the item view of a holder is clicked.
 */
public interface ViewEventPerformer<D> {
    void onViewEvent(RecyclerAdapter<D> mapper, ViewTypeHolder holder, View view);
}
