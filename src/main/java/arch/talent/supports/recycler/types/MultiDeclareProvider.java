/*
 * Resolves view types through integers that the caller chooses: once at registration and again for
 * each position through the TypeDeclareHandler given to the constructor, which also receives this
 * provider. The layout and creator overloads build a ViewTypeBinder and store it with
 * register(int, binder), which replaces any binder already under that key. Finding a binder by
 * class works as in MultiAutoDeclareProvider: an exact class match, with load-more classes mapped
 * to the -2 binder.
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
import arch.talent.supports.recycler.listener.TypeDeclareHandler;
import arch.talent.supports.recycler.listener.ViewEventPerformer;

/**
 * Multiple viewType mapping implementation of Integer {@link RecyclerAdapter#getItemViewType},
 * where the view type of each item is resolved by a {@link TypeDeclareHandler}.
 *
 * <pre>
 *      <code>
 *         MultiDeclareProvider provider = new MultiDeclareProvider(handler);
 *         provider.register(TYPE_X, binderX)
 *                 .register(TYPE_Y, binderY);
 *     </code>
 * </pre>
 */
public class MultiDeclareProvider<D> extends BaseMultiViewTypeProvider<D> {
    /**
     * Consulted for every position outside the load-more slot; its answers should match keys
     * registered here.
     */
    private final TypeDeclareHandler<D> mTypeHandler;

    public MultiDeclareProvider(TypeDeclareHandler<D> handler) {
        mTypeHandler = handler;
    }

    @Override
    public MultiDeclareProvider<D> enableLoadMore() {
        super.enableLoadMore();
        return this;
    }

    @Override
    public MultiDeclareProvider<D> enableLoadMore(LoadMoreBinder<D> binder) {
        super.enableLoadMore(binder);
        return this;
    }

    @Override
    public MultiDeclareProvider<D> enableUnknownViewType() {
        super.enableUnknownViewType();
        return this;
    }

    @Override
    public MultiDeclareProvider<D> enableUnknownViewType(AbstractBinder.Target<D> defaultBinder) {
        super.enableUnknownViewType(defaultBinder);
        return this;
    }

    @Override
    public AbstractBinder<D, ?> findViewBinderByClass(Class<?> viewMapperClass) {
        // Any class assignable to LoadMoreBinder maps straight to the -2 binder.
        if (LoadMoreBinder.class.isAssignableFrom(viewMapperClass)) {
            return findViewBinderByType(-2);
        }
        // The match is exact and the scan goes in ascending key order, so among several
        // ViewTypeBinder instances the one with the lowest key is returned.
        for (int i = 0; i < mTypes.size(); i++) {
            AbstractBinder<D, ?> binder = mTypes.valueAt(i);
            if (binder.getClass().equals(viewMapperClass)) {
                return binder;
            }
        }
        return null;
    }

    /**
     * register by self typeDeclare
     */
    public MultiDeclareProvider<D> register(int typeDeclare, @LayoutRes final int layout) {
        // The layout is inflated for each new holder.
        return register(typeDeclare, layout, null, null, null);
    }

    /**
     * register by self typeDeclare
     */
    public <F extends D> MultiDeclareProvider<D> register(int typeDeclare, @LayoutRes final int layout,
                                                          ViewInjector<D, F> injector) {
        return register(typeDeclare, layout, null, injector, null);
    }

    /**
     * register by self typeDeclare
     */
    public MultiDeclareProvider<D> register(int typeDeclare, @LayoutRes final int layout,
                                            ViewEventPerformer<D> performer) {
        return register(typeDeclare, layout, performer, null, null);
    }

    /**
     * register by self typeDeclare
     */
    public <F extends D> MultiDeclareProvider<D> register(int typeDeclare, @LayoutRes final int layout,
                                                          ViewEventPerformer<D> performer,
                                                          ViewInjector<D, F> injector) {
        return register(typeDeclare, layout, performer, injector, null);
    }

    /**
     * register by self typeDeclare
     */
    public <F extends D> MultiDeclareProvider<D> register(int typeDeclare, @LayoutRes final int layout,
                                                          ViewEventPerformer<D> performer,
                                                          ViewInjector<D, F> injector,
                                                          ViewMonitor<D> monitor) {
        // Every layout overload ends here; the layout becomes a creator that inflates it for each
        // new holder.
        return register(typeDeclare, new ViewTypeCreator<D>() {
            @Override
            public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, ViewGroup parent) {
                return ViewTypeHolder.inflate(layout, parent);
            }
        }, performer, injector, monitor);
    }

    /**
     * register other BaseBinder which define by others
     */
    @Override
    public final MultiDeclareProvider<D> register(int typeDeclare, AbstractBinder<D, ?> binder) {
        // Public here, unlike in the other providers, so any integer is accepted. Registering
        // under -2 turns load-more on, and setLoadMoreListener then requires that binder to be a
        // LoadMoreBinder.
        super.register(typeDeclare, binder);
        return this;
    }

    /**
     * register by self typeDeclare
     */
    public MultiDeclareProvider<D> register(int typeDeclare, ViewTypeCreator<D> creator) {
        return register(typeDeclare, creator, null, null, null);
    }

    /**
     * register by self typeDeclare
     */
    public <F extends D> MultiDeclareProvider<D> register(int typeDeclare,
                                                          ViewTypeCreator<D> creator,
                                                          ViewInjector<D, F> injector) {
        return register(typeDeclare, creator, null, injector, null);
    }

    /**
     * register by self typeDeclare
     */
    public MultiDeclareProvider<D> register(int typeDeclare, ViewTypeCreator<D> creator,
                                            ViewEventPerformer<D> performer) {
        return register(typeDeclare, creator, performer, null, null);
    }

    /**
     * register by self typeDeclare
     */
    public <F extends D> MultiDeclareProvider<D> register(int typeDeclare,
                                                          ViewTypeCreator<D> creator,
                                                          ViewEventPerformer<D> performer,
                                                          ViewInjector<D, F> injector) {
        return register(typeDeclare, creator, performer, injector, null);
    }

    /**
     * register by self typeDeclare
     */
    public <F extends D> MultiDeclareProvider<D> register(int typeDeclare,
                                                          ViewTypeCreator<D> creator,
                                                          ViewEventPerformer<D> performer,
                                                          ViewInjector<D, F> injector,
                                                          ViewMonitor<D> monitor) {
        // All creator overloads converge here, and the result goes through the same replacing put
        // as a directly supplied binder.
        ViewTypeBinder<D, F> binder = new ViewTypeBinder<>(creator, performer, injector, monitor);
        return register(typeDeclare, binder);
    }

    @Override
    protected int resolveItemViewType(RecyclerAdapter<D> mapper, int position) {
        // The provider itself is passed in, so the handler can consult registrations. A returned
        // type with no binder makes create and bind throw unless a fallback is enabled.
        return mTypeHandler.resolveItemViewType(this, mapper, position);
    }

    @Override
    public MultiDeclareProvider<D> setHasStableIds(boolean stableIds) {
        super.setHasStableIds(stableIds);
        return this;
    }

    @Override
    public MultiDeclareProvider<D> setLoadMoreListener(LoadMoreBinder.LoadMoreListener listener) {
        super.setLoadMoreListener(listener);
        return this;
    }
}
