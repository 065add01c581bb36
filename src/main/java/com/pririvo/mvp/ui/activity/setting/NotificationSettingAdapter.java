/*
 * Shows NotificationItem rows in a RecyclerView and picks a title or a switch layout for each row
 * by isGroupTitle(). The owner fills the list with setList or addData, registers child view ids
 * with addChildClickViewIds and sets a listener with setOnItemChildClickListener. Each new holder
 * gets click handlers on those child views, and they report the row's current adapter position.
 * Binding only copies item state into views: the switch shows ConfigItem's state, and nothing in
 * this adapter writes a toggle back to it.
 */
package com.pririvo.mvp.ui.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the notification settings screen: group titles (id 10) and switch rows. A click on
 * a registered child view of a row goes to the item-child click listener with the row position.
 */
public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.Holder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_SWITCH = 1;

    public interface OnItemChildClickListener {
        void onItemChildClick(NotificationSettingAdapter adapter, View view, int position);
    }

    private final Context context;
    /**
     * Backing list, handed out directly by getData(), so changes made through that list bypass the
     * notify calls.
     */
    private final List<NotificationItem> data = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so ids must be registered before the first rows are
     * created; holders built earlier never get handlers for ids added later.
     */
    private final List<Integer> childClickViewIds = new ArrayList<>();
    private OnItemChildClickListener childClickListener;

    public NotificationSettingAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<NotificationItem> items) {
        // The old size is where the new rows begin; e.g. 3 rows plus 2 new items notifies an
        // insert of 2 rows at position 3.
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void setList(List<NotificationItem> items) {
        // Copied first so that passing getData() itself works: clearing data would otherwise empty
        // the source before it is added back.
        List<NotificationItem> copy = new ArrayList<>(items);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public List<NotificationItem> getData() {
        return data;
    }

    public void addChildClickViewIds(int... ids) {
        for (int id : ids) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isGroupTitle() ? TYPE_TITLE : TYPE_SWITCH;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.item_setting_notification_title
                : R.layout.item_setting_notification;
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            // An id that is absent from this layout is skipped; title rows may lack the switch and
            // description views.
            if (child != null) {
                child.setOnClickListener(v -> {
                    // Read at click time rather than captured at creation, because the holder is
                    // recycled across positions; NO_POSITION during a pending update or removal
                    // drops the click.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && childClickListener != null) {
                        childClickListener.onItemChildClick(this, v, position);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NotificationItem item = data.get(position);
        holder.title.setText(item.title);
        // The title layout may have no description or switch view, in which case findViewById left
        // these null.
        if (holder.description != null) {
            holder.description.setText(item.description);
            // A null or empty description hides the line so that no blank text takes up space.
            holder.description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        }
        if (holder.switchView != null) {
            holder.switchView.setChecked(item.mConfigItem.isChecked());
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final SwitchCompat switchView;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_setting_notification_title);
            description = itemView.findViewById(R.id.tv_setting_notification_des);
            switchView = itemView.findViewById(R.id.switchcompat_setting_notificaiton_boost);
        }
    }
}
