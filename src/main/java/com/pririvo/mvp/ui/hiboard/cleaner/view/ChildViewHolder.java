package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The row of one child of an expandable group. */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
