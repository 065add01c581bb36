/*
 * Opens the notification settings screen for a newer installed version (code 200) and an older one
 * (code 100), then checks which switch rows its RecyclerView holds, identified by config item id.
 * Switches are flipped by laying the list out and clicking the switch in the row for an id. The
 * matching preference is then read back through PrefsHelper or the preferences file. The toolbar
 * row also sends a command to NotificationUiService, which the test runs to check that
 * notification 9528 is removed or posted.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.setting.NotificationItem;
import com.pririvo.mvp.ui.activity.setting.NotificationSettingAdapter;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView open(long installedVersion) {
        // Writes straight to the oneboost preferences with commit, which completes before the
        // activity is built, so the screen reads the given version.
        app.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit()
                .putLong("real_installed_version_code", installedVersion).commit();
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class,
                new Intent(app, NotificationSettingActivity.class).putExtra("from", "notice")).setup().get();
        return activity.findViewById(R.id.notify_setting_list);
    }

    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        // Ids come in adapter order, so the flat-list test can compare the whole sequence.
        for (NotificationItem item : ((NotificationSettingAdapter) list.getAdapter()).getData()) {
            ids.add(item.mConfigItem.getId());
        }
        return ids;
    }

    private static void flip(RecyclerView list, int id) {
        // The list gets 20,000 px of height so every row is laid out and has a view holder; before
        // layout, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // indexOf gives -1 for an id not in the list, so the id must be shown at the time of the
        // flip.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(ids(list).indexOf(id));
        row.itemView.findViewById(R.id.switchcompat_setting_notificaiton_boost).performClick();
    }

    /** Runs the command the screen sent to the tools-notification service. */
    private void runToolsCommand(String expected) {
        // Takes the oldest queued start, so the queue must hold nothing from earlier steps.
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        assertEquals(expected, sent.getStringExtra("COMMAND"));
        Robolectric.buildService(NotificationUiService.class, sent).create().startCommand(0, 1);
    }

    @Test
    public void groupedSwitchesWriteTheirPrefsAndMastersHideTheirRows() {
        RecyclerView list = open(200);
        // containsAll leaves order and extra rows unchecked.
        assertTrue(ids(list).containsAll(List.of(1, 15, 2, 3, 16, 9, 7, 17, 11, 18, 12, 13, 14)));

        flip(list, 2);
        assertFalse(PrefsHelper.isBoostSwitchOn(app));
        flip(list, 9);
        assertFalse(PrefsHelper.getBoolean(app, "uninstall_switch", true));
        // Id 16 is a master switch: turning it off clears notification_Analysis_all_switch and
        // removes rows 7 and 9, and turning it on brings row 7 back.
        flip(list, 16);
        assertFalse(PrefsHelper.getBoolean(app, "notification_Analysis_all_switch", true));
        assertFalse(ids(list).contains(7));
        assertFalse(ids(list).contains(9));
        flip(list, 16);
        assertTrue(ids(list).contains(7));
    }

    @Test
    public void toolbarSwitchHidesAndShowsTheToolsNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        while (shadowOf(app).getNextStartedService() != null) ;
        RecyclerView list = open(200);

        flip(list, 11);
        assertFalse(PrefsHelper.getBoolean(app, "notification_toolbar", true));
        runToolsCommand("hide_notify");
        assertNull(shadowOf(manager).getNotification(9528));

        flip(list, 11);
        assertTrue(PrefsHelper.getBoolean(app, "notification_toolbar", false));
        runToolsCommand("show");
        assertNotNull(shadowOf(manager).getNotification(9528));
    }

    @Test
    public void olderUsersGetTheFlatListWhoseSwitchesWriteTheirPrefs() {
        RecyclerView list = open(100);
        // The older list must be exactly these seven ids in this order.
        assertEquals(List.of(2, 3, 4, 5, 8, 6, 7), ids(list));
        flip(list, 6);
        assertFalse(PrefsHelper.isSecuritySwitchOn(app));
        flip(list, 8);
        assertFalse(PrefsHelper.isChargingImproverSwitchOn(app));
        flip(list, 7);
        assertFalse(PrefsHelper.isAnalysisSwitch(app));
    }
}
