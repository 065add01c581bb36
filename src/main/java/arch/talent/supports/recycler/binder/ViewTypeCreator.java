/*
 * Builds one holder for a view type inside the given parent; ViewTypeBinder accepts a null result.
 */
package arch.talent.supports.recycler.binder;

import android.view.ViewGroup;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

public interface ViewTypeCreator<D> {
    ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, ViewGroup parent);
}
