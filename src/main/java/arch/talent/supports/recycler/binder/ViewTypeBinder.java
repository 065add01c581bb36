/*
 * Builds a binder from parts. The creator makes holders, an optional performer gets clicks on each
 * holder's item view, an optional injector fills the holder with the item, and an optional monitor
 * hears attach, detach and recycle. The positions it claims are decided by the injector's generic
 * item type, read once by reflection in the constructor: an injector class implementing
 * ViewInjector<D, String> makes this binder claim only String items. A null part turns its step
 * into a no-op.
 */
package arch.talent.supports.recycler.binder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;
import arch.talent.supports.recycler.listener.ViewEventPerformer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Binder put together from a creator and an optional performer, injector and monitor.
 */
public class ViewTypeBinder<D, F> extends AbstractBinder<D, F> {
    private final ViewTypeCreator<D> mCreator;
    private final ViewEventPerformer<D> mPerformer;
    private final ViewInjector<D, F> mInjector;
    private final ViewMonitor<D> mMonitor;
    /**
     * F as the injector's class declares it; null when it can't be read (no injector, or a lambda).
     */
    private final Class<?> mItemClass;

    public ViewTypeBinder(ViewTypeCreator<D> creator, ViewEventPerformer<D> performer,
                          ViewInjector<D, F> injector, ViewMonitor<D> monitor) {
        mCreator = creator;
        mPerformer = performer;
        mInjector = injector;
        mMonitor = monitor;
        mItemClass = injector == null ? null : itemClassOf(injector.getClass());
    }

    /**
     * Only interfaces declared directly on the injector's own class are examined; an injector that
     * gets ViewInjector through a superclass or another subinterface yields null, and the binder
     * then claims every item.
     */
    private static Class<?> itemClassOf(Class<?> injectorClass) {
        for (Type type : injectorClass.getGenericInterfaces()) {
            if (type instanceof ParameterizedType && (((ParameterizedType) type).getRawType() == ViewInjector.class
                    || ((ParameterizedType) type).getRawType() == ViewInjector.Any.class)) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // F is the last argument of both ViewInjector<D, F> and ViewInjector.Any<F>.
                Type item = args[args.length - 1];
                // A type variable or a parameterized argument such as List<String> is not a Class,
                // so the loop moves on and can end with null.
                if (item instanceof Class) {
                    return (Class<?>) item;
                }
            }
        }
        return null;
    }

    @Override
    public ViewTypeHolder onCreateViewHolder(final RecyclerAdapter<D> mapper, ViewGroup parent) {
        final ViewTypeHolder holder = mCreator.onCreateViewHolder(mapper, parent);
        // The creator may return null; the listener is set only on a real holder, and only when a
        // performer exists.
        if (holder != null && mPerformer != null) {
            // The listener captures this holder and adapter so the performer gets them back on
            // each click; it listens on itemView only, not on its children.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPerformer.onViewEvent(mapper, holder, v);
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerAdapter<D> mapper, int position, @NonNull ViewTypeHolder holder,
                                 List<Object> payloads) {
        if (mInjector != null) {
            // The unchecked cast cannot fail here because of erasure; only typeOf checks the
            // class, and getItem gives null outside the data.
            mInjector.inject(mapper, (F) mapper.getItem(position), holder, payloads);
        }
    }

    /**
     * Takes the items of the injector's F; with F unknown, every item.
     */
    @Override
    public boolean typeOf(RecyclerAdapter<D> mapper, int position) {
        // isInstance is false for null, so with F known the load more position is never claimed,
        // while with F unknown it is.
        return mItemClass == null || mItemClass.isInstance(mapper.getItem(position));
    }

    @Override
    public void onAttachToWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
        if (mMonitor != null) {
            mMonitor.onAttachToWindow(mapper, holder);
        }
    }

    @Override
    public void onDetachFromWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
        if (mMonitor != null) {
            mMonitor.onDetachFromWindow(mapper, holder);
        }
    }

    @Override
    public void onUnbindViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder) {
        if (mMonitor != null) {
            mMonitor.onUnbindViewHolder(mapper, holder);
        }
    }
}
