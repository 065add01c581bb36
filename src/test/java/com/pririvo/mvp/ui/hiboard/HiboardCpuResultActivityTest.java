/*
 * Checks the CPU cooling result screen. A sticky battery broadcast sets the temperature, and three
 * installed packages stand for running apps. The screen is expected to lower the shown temperature
 * one step per stopped app and finally show the total drop. A text watcher, attached between
 * create and start, records every reading in order. After five seconds of virtual time the test
 * checks the readings, the drop text, the last stopped package and the close button.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiboardCpuResultActivityTest {

    @Test
    public void hotCpuCountsDownWhileAppsStopAndShowsTheDrop() {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 500 is 50.0℃.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 500);
        // A sticky broadcast stays retrievable after it is sent, so it is still there when the
        // activity is created later.
        app.sendStickyBroadcast(battery);
        // Three packages mean three countdown steps in the readings asserted below.
        for (String pkg : new String[]{"com.example.game", "com.example.notes", "com.example.video"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        // Only create() runs here so the watcher can be attached before start and resume begin
        // changing the text; any update made earlier would go unrecorded.
        ActivityController<HiboardCpuResultActivity> controller = Robolectric.buildActivity(HiboardCpuResultActivity.class).create();
        HiboardCpuResultActivity activity = controller.get();
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.text_hiboard_result_cpu_number)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        controller.start().resume().visible();
        // This advances virtual time by five seconds and runs every delayed post due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Each step lowers the reading by 0.3: 50.0 to 49.7, then 49.4, then 49.1.
        assertEquals(List.of("49.7℃", "49.4℃", "49.1℃"), shown);
        // The drop shown is the start minus the last reading: 50.0 - 49.1 = 0.9.
        assertEquals("0.9℃\n" + activity.getString(R.string.hiboard_cpu_result),
                ((TextView) activity.findViewById(R.id.text_hiboard_result_cpu_result)).getText().toString());
        View close = activity.findViewById(R.id.img_hiboard_result_cpu_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The shadow keeps the last package passed to killBackgroundProcesses, so this shows the
        // apps were stopped in install order, video last.
        assertEquals("com.example.video", shadowOf(activity.getSystemService(android.app.ActivityManager.class)).getBackgroundPackage());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
