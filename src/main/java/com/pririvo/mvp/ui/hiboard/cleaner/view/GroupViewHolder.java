package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of an expandable group: a tap on it tells the attached listener, which expands or
 * collapses the group. The adapter sets groupIndex when it binds the row.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public int groupIndex;
    private GroupClickListener listener;

    public GroupViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void attachAdapter(GroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onGroupClick(v, getAdapterPosition(), groupIndex);
        }
    }
}
