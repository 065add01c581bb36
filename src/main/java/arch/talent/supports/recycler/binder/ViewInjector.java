package arch.talent.supports.recycler.binder;

import androidx.annotation.NonNull;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Puts an item of type F into the views of its holder.
 */
public interface ViewInjector<D, F> {
    void inject(RecyclerAdapter<D> mapper, F item, @NonNull ViewTypeHolder holder, List<Object> payloads);

    /**
     * Injector for any adapter, such as one fed by a MultiClassProvider.
     */
    interface Any<F> extends ViewInjector<Object, F> {
    }
}
