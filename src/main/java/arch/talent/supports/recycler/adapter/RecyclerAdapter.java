/*
 * Feeds a RecyclerView from a plain list and hands every decision to one ViewTypeProvider. Item
 * count, view type, holder creation, binding and the attach, detach and recycle callbacks all pass
 * the adapter itself, so the provider and its binders read items back through getItem. Callers
 * change the list from getCollections directly and then call a notify method, because the adapter
 * does not watch the list. When the provider enables load more, one extra position sits past the
 * data.
 */
package arch.talent.supports.recycler.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.supports.recycler.holder.ViewTypeHolder;
import arch.talent.supports.recycler.types.ViewTypeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over the items in {@link #getCollections()} (fill it, then notify); every view type decision and
 * holder call goes to its {@link ViewTypeProvider}.
 */
public class RecyclerAdapter<D> extends RecyclerView.Adapter<ViewTypeHolder> {
    private final ViewTypeProvider<D> mProvider;
    private final List<D> mCollections = new ArrayList<>();

    public RecyclerAdapter(ViewTypeProvider<D> provider) {
        mProvider = provider;
        // Read once from the provider here; a later change in the provider's answer is not picked
        // up.
        setHasStableIds(provider.hasStableId());
    }

    public List<D> getCollections() {
        return mCollections;
    }

    /**
     * Null for a position past the data, such as the load more row.
     */
    public D getItem(int position) {
        // Bounds check instead of throwing: with 3 items and load more on, getItemCount is 4 and
        // getItem(3) is null, as is getItem(-1).
        return position >= 0 && position < mCollections.size() ? mCollections.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // The load more row follows the data.
        return mCollections.size() + (mProvider.isEnableLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItemViewType(this, position);
    }

    @NonNull
    @Override
    public ViewTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mProvider.onCreateViewHolder(this, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewTypeHolder holder, int position) {
        // The payload-free bind goes through the payload variant with an empty list, so the
        // provider has a single bind entry point where an empty payload list means a full bind.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewTypeHolder holder, int position, @NonNull List<Object> payloads) {
        mProvider.onBindViewHolder(this, position, holder, payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewTypeHolder holder) {
        mProvider.onAttachToWindow(this, holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewTypeHolder holder) {
        mProvider.onDetachFromWindow(this, holder);
    }

    @Override
    public void onViewRecycled(@NonNull ViewTypeHolder holder) {
        // Recycling reaches the provider as an unbind.
        mProvider.onUnbindViewHolder(this, holder);
    }
}
