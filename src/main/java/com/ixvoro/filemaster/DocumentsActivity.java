package com.ixvoro.filemaster;

import android.os.Bundle;

import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.launch.LaunchHelper;
import com.root.clean.boost.explorer.filemanager.R;

/**
 * The home screen that the start screen opens, and the main-screen class handed to
 * CleanApplication. On creation it lets MainPopupManager pick the one popup to show.
 */
public class DocumentsActivity extends BaseCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        new MainPopupManager(this, new LaunchHelper(this)).showPopupsIfNeeded(this, true);
    }
}
