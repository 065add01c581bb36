/*
 * The single object a RecyclerAdapter delegates to. It maps positions to view types and view types
 * to binders, and it passes create, bind, attach, detach and recycle on to the binder involved.
 * Binders can also be looked up by their class.
 */
package arch.talent.supports.recycler.types;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.binder.AbstractBinder;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * What a {@link RecyclerAdapter} asks for each view type: the binder, and the holder calls it hands on.
 */
public interface ViewTypeProvider<D> {
    AbstractBinder<D, ?> findViewBinderByType(int viewType);

    AbstractBinder<D, ?> findViewBinderByClass(Class<?> viewMapperClass);

    int getItemViewType(RecyclerAdapter<D> mapper, int position);

    boolean hasStableId();

    /**
     * When true, RecyclerAdapter adds one row after the data, and getItem is null there.
     */
    boolean isEnableLoadMore();

    @NonNull
    ViewTypeHolder onCreateViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerAdapter<D> mapper, int position, @NonNull ViewTypeHolder holder, List<Object> payloads);

    void onAttachToWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder);

    void onDetachFromWindow(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder);

    void onUnbindViewHolder(RecyclerAdapter<D> mapper, @NonNull ViewTypeHolder holder);
}
