/*
 * Routes the adapter's view-type callbacks to binders stored in mTypes, a SparseArray keyed by
 * view type. getItemViewType reserves the position right after the data for view type -2 while a
 * binder is registered under -2, and hands every other position to the subclass's
 * resolveItemViewType. Create, bind and attach look up the binder by the holder's view type, fall
 * back to mUnknownBinder, and throw if neither exists; detach and unbind skip silently instead.
 * The configuration methods change mTypes, mUnknownBinder or hasStableIds, which every later
 * lookup reads, and return this so calls can be chained.
 */
package arch.talent.supports.recycler.types;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.binder.AbstractBinder;
import arch.talent.supports.recycler.binder.DefaultLoadMoreBinder;
import arch.talent.supports.recycler.binder.LoadMoreBinder;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Abstract propagate mapping for multiple viewType,you can response target viewType class for TypeProvider.
 *
 * @see MultiClassProvider
 */
public abstract class BaseMultiViewTypeProvider<D> implements ViewTypeProvider<D> {
    /**
     * Only stored here and reported through hasStableId(); setHasStableIds is the sole writer.
     */
    private boolean hasStableIds = false;
    /**
     * Returned for positions no binder resolves. A lookup of -1 finds a binder only if one was
     * registered under that key; otherwise it reaches mUnknownBinder or throws.
     */
    public static final int UN_KNOWN_VIEW_TYPE = -1;
    /**
     * Key is the view type and value the binder that handles it. It is package-private so the
     * subclasses can iterate it. A second put under the same key replaces the earlier binder.
     */
    final SparseArray<AbstractBinder<D, ?>> mTypes = new SparseArray<>();
    /**
     * fallback binder used for view types without a registered binder
     */
    AbstractBinder<D, D> mUnknownBinder;

    /**
     * A single static placeholder shared by every provider. It never reads the item, and it
     * renders a Space so unresolved items still get a holder.
     */
    private static final AbstractBinder<?, ?> UNKNOWN_VIEW_BINDER = new AbstractBinder.Target<Object>() {
        @NonNull
        @Override
        protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> mapper, ViewGroup parent) {
            Context context = parent.getContext();
            Space forHoldTypes = new Space(context);
            // A 0x0 size makes the placeholder take up no room in the list.
            forHoldTypes.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return new ViewTypeHolder(forHoldTypes);
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter<Object> mapper, Object o, @NonNull ViewTypeHolder holder,
                                     List<Object> payloads) {

        }
    };

    @NonNull
    public final RecyclerAdapter<D> adapt() {
        // Each call builds a new adapter, and every adapter built this way reads this provider's
        // registrations.
        return new RecyclerAdapter<>(this);
    }

    @CallSuper
    public BaseMultiViewTypeProvider<D> disableUnKnowViewType() {
        // With the fallback cleared, create, bind and attach throw for any view type that has no
        // binder.
        mUnknownBinder = null;
        return this;
    }

    @SuppressWarnings("unchecked")
    @CallSuper
    public BaseMultiViewTypeProvider<D> enableLoadMore() {
        // The default binder is passed raw, which is why the unchecked warning is suppressed.
        return enableLoadMore(new DefaultLoadMoreBinder());
    }

    /**
     * Registering under -2 is what turns load-more on, because isEnableLoadMore only checks that
     * key. A second call replaces the earlier load-more binder.
     */
    @CallSuper
    public BaseMultiViewTypeProvider<D> enableLoadMore(LoadMoreBinder<D> binder) {
        // -2 is the view type reserved for the load more item
        return register(-2, binder);
    }

    @SuppressWarnings("unchecked")
    @CallSuper
    public BaseMultiViewTypeProvider<D> enableUnknownViewType() {
        // An unchecked cast lets the single static placeholder serve any data type D.
        mUnknownBinder = (AbstractBinder<D, D>) UNKNOWN_VIEW_BINDER;
        return this;
    }

    @CallSuper
    public BaseMultiViewTypeProvider<D> enableUnknownViewType(AbstractBinder.Target<D> defaultBinder) {
        mUnknownBinder = defaultBinder;
        return this;
    }

    @Override
    public final AbstractBinder<D, ?> findViewBinderByType(int viewType) {
        // Returns null for an unregistered type; mUnknownBinder is not consulted here.
        return mTypes.get(viewType);
    }

    @Override
    public final int getItemViewType(RecyclerAdapter<D> mapper, int position) {
        // With load-more on, the list has one extra slot after the data. Example: with 5 data
        // items, positions 0–4 go to resolveItemViewType, position 5 gets -2 and position 6 gets
        // -1.
        if (isEnableLoadMore()) {
            final int dataItemCount = mapper.getCollections().size();
            if (position == dataItemCount) {
                return -2;
            }
            if (position > dataItemCount) {
                return UN_KNOWN_VIEW_TYPE;
            }
        }
        return resolveItemViewType(mapper, position);
    }

    @Override
    public final boolean hasStableId() {
        return hasStableIds;
    }

    @Override
    public final boolean isEnableLoadMore() {
        // Load-more is on exactly while a binder sits under key -2, so reset() turns it off as
        // well.
        return findViewBinderByType(-2) != null;
    }

    @Override
    public final void onAttachToWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
        final int viewType = holder.getItemViewType();
        final AbstractBinder<D, ?> binder = findViewBinderByType(viewType);
        if (binder == null) {
            // Create, bind and attach cannot go ahead without a binder, so they fail loudly when
            // no fallback is set.
            if (mUnknownBinder == null) {
                throw new NullPointerException("No ViewTypeBinder registered for ViewType " + viewType);
            }
            mUnknownBinder.onAttachToWindow(mapper, holder);
            return;
        }
        binder.onAttachToWindow(mapper, holder);
    }

    @Override
    public final void onBindViewHolder(RecyclerAdapter<D> mapper, int position, @NonNull ViewTypeHolder holder,
                                       List<Object> payloads) {
        final int viewType = holder.getItemViewType();
        final AbstractBinder<D, ?> binder = findViewBinderByType(viewType);
        if (binder == null) {
            if (mUnknownBinder == null) {
                throw new NullPointerException("No ViewTypeBinder registered for ViewType " + viewType);
            }
            // The fallback receives the same position and payloads the matched binder would have
            // received.
            mUnknownBinder.onBindViewHolder(mapper, position, holder, payloads);
            return;
        }
        binder.onBindViewHolder(mapper, position, holder, payloads);
    }

    @NonNull
    @Override
    public final ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewGroup parent, int viewType) {
        ViewTypeHolder holder;
        final AbstractBinder<D, ?> binder = findViewBinderByType(viewType);
        if (binder == null) {
            if (mUnknownBinder == null) {
                throw new NullPointerException("No ViewTypeBinder registered for ViewType " + viewType);
            }
            holder = mUnknownBinder.onCreateViewHolder(mapper, parent);
        } else {
            holder = binder.onCreateViewHolder(mapper, parent);
        }
        // Rejects a null holder from either the matched binder or the fallback.
        if (holder == null) {
            throw new NullPointerException("ViewHolder returned from " + binder + " for ViewType =" + viewType + " is null!");
        }
        return holder;
    }

    @Override
    public final void onDetachFromWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
        final int viewType = holder.getItemViewType();
        final AbstractBinder<D, ?> binder = findViewBinderByType(viewType);
        // Unlike create and bind, detach tolerates a missing binder: with no fallback nothing
        // happens.
        if (binder == null) {
            if (mUnknownBinder != null) {
                mUnknownBinder.onDetachFromWindow(mapper, holder);
            }
            return;
        }
        binder.onDetachFromWindow(mapper, holder);
    }

    @Override
    public final void onUnbindViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
        final int viewType = holder.getItemViewType();
        final AbstractBinder<D, ?> binder = findViewBinderByType(viewType);
        // Same tolerance as detach: an unknown type with no fallback is skipped.
        if (binder == null) {
            if (mUnknownBinder != null) {
                mUnknownBinder.onUnbindViewHolder(mapper, holder);
            }
            return;
        }
        binder.onUnbindViewHolder(mapper, holder);
    }

    @CallSuper
    BaseMultiViewTypeProvider<D> register(int viewType, AbstractBinder<D, ?> binder) {
        // Puts the binder without any duplicate check, so an existing binder under the same key is
        // silently replaced.
        mTypes.put(viewType, binder);
        return this;
    }

    public void reset() {
        // Clearing mTypes also removes the -2 load-more binder, and the fallback is dropped too.
        mTypes.clear();
        disableUnKnowViewType();
    }

    @CallSuper
    public BaseMultiViewTypeProvider<D> setHasStableIds(boolean stableIds) {
        hasStableIds = stableIds;
        return this;
    }

    @CallSuper
    public BaseMultiViewTypeProvider<D> setLoadMoreListener(LoadMoreBinder.LoadMoreListener listener) {
        // Load-more must be enabled first, and the binder under -2 must be a LoadMoreBinder, or
        // this throws.
        AbstractBinder<D, ?> binder = findViewBinderByType(-2);
        if (binder == null || !(binder instanceof LoadMoreBinder)) {
            throw new IllegalArgumentException("can not find loadMore viewType,please enable loadMore function before you set listener");
        }

        ((LoadMoreBinder<D>) binder).setLoadMoreListener(listener);
        return this;
    }

    /**
     * Maps a data position to a registered view type. It is called only for positions that the
     * load-more check in getItemViewType has not already answered.
     */
    protected abstract int resolveItemViewType(RecyclerAdapter<D> mapper, int position);

}
