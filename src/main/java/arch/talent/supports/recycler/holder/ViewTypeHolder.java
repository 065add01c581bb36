/*
 * One holder class serves every view type; inflate builds one from a layout resource.
 */
package arch.talent.supports.recycler.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The one holder type of {@link arch.talent.supports.recycler.adapter.RecyclerAdapter}.
 */
public class ViewTypeHolder extends RecyclerView.ViewHolder {

    public ViewTypeHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static ViewTypeHolder inflate(@LayoutRes int layout, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the layout's params and
        // leaves attaching to RecyclerView.
        return new ViewTypeHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }
}
