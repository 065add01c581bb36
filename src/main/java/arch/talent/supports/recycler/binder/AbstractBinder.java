/*
 * Base of the per-view-type binders that a provider dispatches to: a binder creates holders, binds
 * a position into them, and answers typeOf to claim positions, while the attach, detach and unbind
 * hooks do nothing by default. The nested Target turns the position-based bind into an item-based
 * one by looking the item up through the adapter. It makes create and bind final, so subclasses
 * implement only the item-typed methods.
 */
package arch.talent.supports.recycler.binder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Creates and binds the holders of one view type; F is the item type it binds.
 */
public abstract class AbstractBinder<D, F> {

    /**
     * The mapper argument is the adapter that is asking; binders read items through its getItem.
     */
    public abstract ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerAdapter<D> mapper, int position, @NonNull ViewTypeHolder holder,
                                          List<Object> payloads);

    /**
     * Whether this binder takes the item at position.
     */
    public abstract boolean typeOf(RecyclerAdapter<D> mapper, int position);

    public void onAttachToWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
    }

    public void onDetachFromWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
    }

    public void onUnbindViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
    }

    /**
     * Binds the item itself; takes every position.
     */
    public static abstract class Target<D> extends AbstractBinder<D, D> {

        @NonNull
        protected abstract ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<D> mapper, ViewGroup parent);

        public abstract void onBindViewHolder(RecyclerAdapter<D> mapper, D item, @NonNull ViewTypeHolder holder,
                                              List<Object> payloads);

        @Override
        public final ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, ViewGroup parent) {
            return onCreateViewTypeHolder(mapper, parent);
        }

        @Override
        public final void onBindViewHolder(RecyclerAdapter<D> mapper, int position, @NonNull ViewTypeHolder holder,
                                           List<Object> payloads) {
            // getItem returns null for a position outside the data, so the item passed on can be
            // null.
            onBindViewHolder(mapper, mapper.getItem(position), holder, payloads);
        }

        @Override
        public boolean typeOf(RecyclerAdapter<D> mapper, int position) {
            return true;
        }
    }
}
