/*
 * Maps item classes to view types: a class's index in mClassTypes is its view type, and that same
 * index is the binder's key in mTypes. resolveItemViewType takes the item's class (Void for null
 * items) and tries an exact match first; when enableSearchSuper is on, it then tries the first
 * registered class the item's class is assignable to. Registering a class twice throws. reset
 * clears both collections so that indices and keys stay aligned.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each item class of a {@link RecyclerAdapter} to its own {@link AbstractBinder}.
 *
 * <pre>
 *     <code>
 *         MultiClassProvider provider = new MultiClassProvider();
 *         provider.register(TestX.class, binderX)
 *                 .register(TestY.class, binderY);
 *     </code>
 * </pre>
 */
public class MultiClassProvider extends BaseMultiViewTypeProvider<Object> {
    /**
     * Off by default. When on, a class with no exact registration resolves to the earliest
     * registered class it is assignable to.
     */
    private boolean mEnableSearchSuper;
    /**
     * List position equals view type, so entries are only appended, and cleared only together with
     * mTypes.
     */
    private final List<Class<?>> mClassTypes = new ArrayList<>();

    @SuppressWarnings("SuspiciousMethodCalls")
    private int getItemViewTypeByClass(Class<?> viewMapperClass) {
        // An exact equals match is checked first, so it beats a supertype registered earlier.
        // Example: with Object at 0 and String at 1 and the supertype search on, String resolves
        // to 1 and Integer resolves to 0.
        int index = mClassTypes.indexOf(viewMapperClass);
        if (index < 0) {
            if (mEnableSearchSuper) {
                for (int i = 0, len = mClassTypes.size(); i < len; i++) {
                    Class<?> clazz = mClassTypes.get(i);
                    // Registration order decides between several matching supertypes; the first
                    // one found wins.
                    if (clazz.isAssignableFrom(viewMapperClass)) {
                        return i;
                    }
                }
            }

            return UN_KNOWN_VIEW_TYPE;
        }
        return index;
    }

    @Override
    public MultiClassProvider enableLoadMore() {
        super.enableLoadMore();
        return this;
    }

    @Override
    public MultiClassProvider enableLoadMore(LoadMoreBinder<Object> binder) {
        super.enableLoadMore(binder);
        return this;
    }

    /**
     * Read on every resolution, so a change affects all later getItemViewType calls.
     */
    public MultiClassProvider enableSearchSuper(boolean value) {
        mEnableSearchSuper = value;
        return this;
    }

    @Override
    public MultiClassProvider enableUnknownViewType() {
        super.enableUnknownViewType();
        return this;
    }

    @Override
    public MultiClassProvider enableUnknownViewType(AbstractBinder.Target<Object> defaultBinder) {
        super.enableUnknownViewType(defaultBinder);
        return this;
    }

    @Override
    public AbstractBinder<Object, ?> findViewBinderByClass(Class<?> viewMapperClass) {
        // Looks up by item class, not by binder class, and gives load-more classes no special
        // case. An unmatched class yields -1, which usually finds no binder and returns
        // mUnknownBinder, and that can be null.
        int viewType = getItemViewTypeByClass(viewMapperClass);
        AbstractBinder<Object, ?> binder = mTypes.get(viewType);
        return binder == null ? mUnknownBinder : binder;
    }

    /**
     * Package-private and final, so integer keys can only come from the class-based register,
     * which keeps them equal to mClassTypes indices.
     */
    @Override
    final MultiClassProvider register(int viewType, AbstractBinder<Object, ?> binder) {
        super.register(viewType, binder);
        return this;
    }

    public MultiClassProvider register(Class<?> consumerType, final @LayoutRes int layout) {
        return register(consumerType, new ViewTypeCreator<Object>() {
            @Override
            public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<Object> mapper, ViewGroup parent) {
                // Inflates the layout afresh for each new holder.
                return ViewTypeHolder.inflate(layout, parent);
            }
        });
    }

    public <D> MultiClassProvider register(Class<D> consumerType, final @LayoutRes int layout,
                                           ViewInjector.Any<D> consumerAny) {
        return register(consumerType, layout, null, consumerAny, null);
    }

    public MultiClassProvider register(Class<?> consumerType, final @LayoutRes int layout,
                                       ViewEventPerformer<Object> performer) {
        return register(consumerType, layout, performer, null, null);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, final @LayoutRes int layout,
                                           ViewEventPerformer<Object> performer,
                                           ViewInjector.Any<D> consumerAny) {
        return register(consumerType, layout, performer, consumerAny, null);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, final @LayoutRes int layout,
                                           ViewEventPerformer<Object> performer,
                                           ViewInjector.Any<D> consumerAny,
                                           ViewMonitor<Object> monitor) {
        // Every layout overload ends here; the layout becomes a creator so that all paths share
        // the creator overload below.
        return register(consumerType, new ViewTypeCreator<Object>() {
            @Override
            public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<Object> mapper, ViewGroup parent) {
                return ViewTypeHolder.inflate(layout, parent);
            }
        }, performer, consumerAny, monitor);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, AbstractBinder<Object, D> binder) {
        // Duplicate detection uses Class equality, so a subclass of a registered class can still
        // be registered on its own.
        final int viewType = mClassTypes.indexOf(consumerType);
        if (viewType >= 0) {
            throw new IllegalArgumentException("class for [" + consumerType + "] had registered yet");
        }

        // The key is the index before the add, so view type and list index stay equal. Example:
        // after A and B, C gets 2. The -2 load-more entry is not in this list, so it does not
        // shift the indices.
        int binderType = mClassTypes.size();
        mClassTypes.add(consumerType);
        return register(binderType, binder);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, ViewTypeCreator<Object> viewTypeCreator) {
        return register(consumerType, viewTypeCreator, null, null, null);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, ViewTypeCreator<Object> viewTypeCreator,
                                           ViewInjector.Any<D> consumerAny) {
        return register(consumerType, viewTypeCreator, null, consumerAny, null);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, ViewTypeCreator<Object> viewTypeCreator,
                                           ViewEventPerformer<Object> performer) {
        return register(consumerType, viewTypeCreator, performer, null, null);
    }

    public <D> MultiClassProvider register(Class<D> consumerType, ViewTypeCreator<Object> viewTypeCreator,
                                           ViewEventPerformer<Object> performer,
                                           ViewInjector.Any<D> consumerAny) {
        return register(consumerType, viewTypeCreator, performer, consumerAny, null);
    }

    public <D> MultiClassProvider register(Class<D> consumerType,
                                           ViewTypeCreator<Object> viewTypeCreator,
                                           ViewEventPerformer<Object> performer,
                                           ViewInjector.Any<D> consumerAny, ViewMonitor<Object> monitor) {
        // Wraps the creator and callbacks in one binder and sends it through the duplicate-checked
        // class registration.
        final ViewTypeBinder<Object, D> binder = new ViewTypeBinder<>(viewTypeCreator, performer, consumerAny, monitor);
        return register(consumerType, binder);
    }

    @Override
    public void reset() {
        // Clears the class list alongside the binders, so the next registration starts again at
        // view type 0.
        mClassTypes.clear();
        super.reset();
    }

    @Override
    protected int resolveItemViewType(RecyclerAdapter<Object> mapper, int position) {
        Object item = mapper.getItem(position);
        // Null items resolve through Void.class, so registering Void.class gives null entries
        // their own view type.
        Class<?> classType = item == null ? Void.class : item.getClass();
        return getItemViewTypeByClass(classType);
    }

    @Override
    public MultiClassProvider setHasStableIds(boolean stableIds) {
        super.setHasStableIds(stableIds);
        return this;
    }

    @Override
    public MultiClassProvider setLoadMoreListener(LoadMoreBinder.LoadMoreListener listener) {
        super.setLoadMoreListener(listener);
        return this;
    }
}
