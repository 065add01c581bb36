/*
 * Checks the five home-screen widgets against faked device readings. Memory, battery capacity and
 * data-partition space are set through Robolectric shadows. Each widget is created with the shared
 * widget_use layout, and the text of its widget_value view is compared. The test then changes free
 * memory, asks DeviceStateUtils to redraw the boost widgets, and taps the storage widget to check
 * which screen and extras its click opens.
 */
package com.pririvo.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Fakes 4,000,000,000 bytes of total memory with the given amount free, so the boost widget
     * shows the used share: 600,000,000 free gives 85%, and 2,000,000,000 free gives 50%.
     */
    private void setMemoryInUse(long availMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        info.availMem = availMem;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    private String value(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_value)).getText().toString();
    }

    @Test
    public void updateDrawsEachWidgetAndATapOpensItsTool() {
        setMemoryInUse(600_000_000L);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // Registers 100 blocks in all, 25 free and 25 available, so storage reads 75% in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);

        int boost = widgets.createWidget(BoostUseWidget.class, R.layout.widget_use);
        int battery = widgets.createWidget(BatteryUseWidget.class, R.layout.widget_use);
        int storage = widgets.createWidget(StorageUseWidget.class, R.layout.widget_use);
        int temperature = widgets.createWidget(TemperatureUseWidget.class, R.layout.widget_use);
        int status = widgets.createWidget(PhoneStatusWidget.class, R.layout.widget_use);
        assertEquals("85%", value(boost));
        assertEquals("80%", value(battery));
        assertEquals("75%", value(storage));
        // Only the shape is checked: digits, a point, one digit, then a Celsius or Fahrenheit
        // sign.
        assertTrue(value(temperature).matches("\\d+\\.\\d[\u2103\u2109]"));
        assertEquals("RAM 85%  Storage 75%  Battery 80%", value(status));

        // The periodic check redraws with the new reading.
        setMemoryInUse(2_000_000_000L);
        DeviceStateUtils.refreshBoostWidgets(app);
        assertEquals("50%", value(boost));

        // The click goes to the widget root, which carries the widget's launch intent. The storage
        // widget opens the splash screen with type 2 and its own come_from tag.
        widgets.getViewFor(storage).findViewById(R.id.widget_root).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("type", -1));
        assertEquals("widget2", opened.getStringExtra("come_from"));
    }
}
