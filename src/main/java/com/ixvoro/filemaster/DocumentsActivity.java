package com.ixvoro.filemaster;

import android.os.Bundle;

import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.launch.LaunchHelper;
import com.pririvo.common.event.ExitEvent;
import com.pririvo.mvp.ui.dialog.ExitDialog;
import com.pririvo.prefs.PrefsHelper;
import com.root.clean.boost.explorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
        // The home screen has been shown: the install, uninstall and time-tick popups of
        // new-version users wait for this.
        PrefsHelper.setBoolean(this, "is_display_home", true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A boost (1), battery saver (2), CPU cooler (4), junk clean (3) or security (5) page left before
     * its result hands on to the exit guide of that tool, shown here below it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEvent(ExitEvent event) {
        int type = event.resultType == 1 ? 2 : event.resultType == 4 ? 3 : event.resultType == 2 ? 4
                : event.resultType == 3 ? 1 : event.resultType == 5 ? 5 : 0;
        if (type != 0 && !isFinishing()) {
            ExitDialog dialog = new ExitDialog(this, type);
            dialog.setJunkSize(event.junkSize);
            dialog.show();
        }
    }
}
