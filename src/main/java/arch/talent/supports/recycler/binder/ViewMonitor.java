package arch.talent.supports.recycler.binder;

import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

/**
 * Told when a holder enters or leaves the window and when it is recycled.
 */
public interface ViewMonitor<D> {
    void onAttachToWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder);

    void onDetachFromWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder);

    void onUnbindViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder);
}
