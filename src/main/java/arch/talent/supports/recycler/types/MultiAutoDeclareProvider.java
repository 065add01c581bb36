/*
 * Assigns each binder a view type equal to the number of entries in mTypes at the moment it is
 * registered, and picks an item's type by asking the binders in turn whether they claim the
 * position through typeOf. The layout and creator overloads all build a ViewTypeBinder and pass it
 * to register(binder), which supplies the automatic key. The overrides that return this only
 * narrow the return type so chained calls keep this class.
 */
package arch.talent.supports.recycler.types;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.binder.AbstractBinder;
import arch.talent.supports.recycler.binder.LoadMoreBinder;
import arch.talent.supports.recycler.binder.ViewInjector;
import arch.talent.supports.recycler.binder.ViewMonitor;
import arch.talent.supports.recycler.binder.ViewTypeBinder;
import arch.talent.supports.recycler.binder.ViewTypeCreator;
import arch.talent.supports.recycler.holder.ViewTypeHolder;
import arch.talent.supports.recycler.listener.ViewEventPerformer;

/**
 * Provider that assigns view types in registration order and resolves the view type of an item
 * by asking each registered binder whether it handles that position.
 */
public class MultiAutoDeclareProvider<D> extends BaseMultiViewTypeProvider<D> {
    @Override
    public MultiAutoDeclareProvider<D> enableLoadMore() {
        super.enableLoadMore();
        return this;
    }

    @Override
    public MultiAutoDeclareProvider<D> enableLoadMore(LoadMoreBinder<D> binder) {
        super.enableLoadMore(binder);
        return this;
    }

    @Override
    public MultiAutoDeclareProvider<D> enableUnknownViewType() {
        super.enableUnknownViewType();
        return this;
    }

    @Override
    public MultiAutoDeclareProvider<D> enableUnknownViewType(AbstractBinder.Target<D> defaultBinder) {
        super.enableUnknownViewType(defaultBinder);
        return this;
    }

    @Override
    public AbstractBinder<D, ?> findViewBinderByClass(Class<?> viewMapperClass) {
        // Any class assignable to LoadMoreBinder maps straight to the -2 binder, without the
        // exact-class search below.
        if (LoadMoreBinder.class.isAssignableFrom(viewMapperClass)) {
            return findViewBinderByType(-2);
        }
        // The match is exact, not by subclass, and the scan goes in ascending key order. All
        // binders built by the creator overloads are ViewTypeBinder, so asking for that class
        // returns the one with the lowest key.
        for (int i = 0; i < mTypes.size(); i++) {
            AbstractBinder<D, ?> binder = mTypes.valueAt(i);
            if (binder.getClass().equals(viewMapperClass)) {
                return binder;
            }
        }
        return null;
    }

    public MultiAutoDeclareProvider<D> register(@LayoutRes final int layout) {
        return register(layout, null, null);
    }

    /**
     * Package-private and final, so outside callers cannot choose a key and the automatic
     * numbering in register(binder) stays the only public path.
     */
    @Override
    final MultiAutoDeclareProvider<D> register(int viewType, AbstractBinder<D, ?> binder) {
        super.register(viewType, binder);
        return this;
    }

    /**
     * multi viewHolder use same injector for one layout
     */
    public <F extends D> MultiAutoDeclareProvider<D> register(@LayoutRes final int layout,
                                                              ViewInjector<D, F> injector) {
        return register(layout, null, injector, null);
    }

    public MultiAutoDeclareProvider<D> register(@LayoutRes final int layout,
                                                ViewEventPerformer<D> performer) {
        return register(layout, performer, null);
    }

    public <F extends D> MultiAutoDeclareProvider<D> register(@LayoutRes final int layout,
                                                              ViewEventPerformer<D> performer,
                                                              ViewInjector<D, F> injector) {
        return register(layout, performer, injector, null);
    }

    /**
     * multi viewHolder use same injector for one layout
     */
    public <F extends D> MultiAutoDeclareProvider<D> register(@LayoutRes final int layout,
                                                              ViewEventPerformer<D> performer,
                                                              ViewInjector<D, F> injector,
                                                              ViewMonitor<D> monitor) {
        return register(new ViewTypeCreator<D>() {
            @Override
            public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, ViewGroup parent) {
                // Inflates the layout afresh for each new holder.
                return ViewTypeHolder.inflate(layout, parent);
            }
        }, performer, injector, monitor);
    }

    public MultiAutoDeclareProvider<D> register(AbstractBinder<D, ?> binder) {
        // The key is the current entry count. Example: after two registrations (keys 0 and 1) the
        // next binder gets 2. If load-more is already under -2, that entry counts too: -2 and 0
        // present means the next key is 2.
        return register(mTypes.size(), binder);
    }

    public MultiAutoDeclareProvider<D> register(ViewTypeCreator<D> creator) {
        return register(creator, null, null);
    }

    public <F extends D> MultiAutoDeclareProvider<D> register(ViewTypeCreator<D> creator,
                                                              ViewInjector<D, F> injector) {
        return register(creator, null, injector);
    }

    public MultiAutoDeclareProvider<D> register(ViewTypeCreator<D> creator,
                                                ViewEventPerformer<D> performer) {
        return register(creator, performer, null);
    }

    public <F extends D> MultiAutoDeclareProvider<D> register(ViewTypeCreator<D> creator,
                                                              ViewEventPerformer<D> performer,
                                                              ViewInjector<D, F> injector) {
        return register(creator, performer, injector, null);
    }

    public <F extends D> MultiAutoDeclareProvider<D> register(ViewTypeCreator<D> creator,
                                                              ViewEventPerformer<D> performer,
                                                              ViewInjector<D, F> injector,
                                                              ViewMonitor<D> monitor) {
        // Combines the creator, performer, injector and monitor into one binder that goes through
        // the automatic registration path.
        ViewTypeBinder<D, F> binder = new ViewTypeBinder<>(creator, performer, injector, monitor);
        register(binder);
        return this;
    }

    @Override
    protected int resolveItemViewType(RecyclerAdapter<D> mapper, int position) {
        // SparseArray keeps keys in ascending order, so walking backwards asks the most recently
        // auto-registered binder first, and it wins when several claim a position. Example: with
        // keys -2, 0 and 1, the binders are asked in the order 1, 0, -2.
        for (int i = mTypes.size() - 1; i >= 0; i--) {
            AbstractBinder<D, ?> binder = mTypes.valueAt(i);
            if (binder.typeOf(mapper, position)) {
                return mTypes.keyAt(i);
            }
        }
        // No binder claimed the position, so create, bind and attach reach mUnknownBinder or
        // throw.
        return UN_KNOWN_VIEW_TYPE;
    }

    @Override
    public MultiAutoDeclareProvider<D> setHasStableIds(boolean stableIds) {
        super.setHasStableIds(stableIds);
        return this;
    }

    @Override
    public MultiAutoDeclareProvider<D> setLoadMoreListener(LoadMoreBinder.LoadMoreListener listener) {
        super.setLoadMoreListener(listener);
        return this;
    }
}
