package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

public interface GroupClickListener {
    /**
     * @return true if the group was expanded and is now collapsed
     */
    boolean onGroupClick(View v, int flatPos, int groupIndex);
}
