package arch.talent.supports.recycler.listener;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.types.MultiDeclareProvider;

/**
 * Declares the view type of the item at a position.
 */
public interface TypeDeclareHandler<D> {
    int resolveItemViewType(MultiDeclareProvider<D> provider, RecyclerAdapter<D> mapper, int position);
}
