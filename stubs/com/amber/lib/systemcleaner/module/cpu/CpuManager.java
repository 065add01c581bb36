// Stand-in for the maker's library (com.amber.lib): the CPU cooler. It reads the CPU temperature
// (thermal zone 0, as the app does, else the battery temperature), scans the installed user apps
// that are not stopped, and stops the chosen ones' background processes (MemoryManager.stopApp).
// Each app stopped is expected to lower the temperature by STEP_DROP degrees, down to FLOOR at most.
// Callbacks come on the main thread, paced by the TimeController.
package com.amber.lib.systemcleaner.module.cpu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.memory.MemoryManager;
import com.amber.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.amber.lib.systemcleaner.time.TimeController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CpuManager {

    /** At or below this temperature the CPU state is 100 (cool). */
    private static final double COOL_TEMPERATURE = 40.0;
    private static final double STEP_DROP = 0.3;
    private static final double FLOOR = 30.0;
    private static final String THERMAL_ZONE = "/sys/class/thermal/thermal_zone0/temp";

    private static CpuManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CpuManager(Context context) {
        this.context = context;
    }

    /** The instance. */
    public static synchronized CpuManager u(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CpuManager(app);
        }
        return instance;
    }

    /**
     * The CPU state, 0 to 100: 100 at or below 40 °C, two points less for every degree above.
     * Fails when no temperature can be read.
     */
    public void a(Context context, IDataResult<Integer> result) {
        handler.post(() -> {
            result.a(context);
            double temperature = readTemperature();
            if (Double.isNaN(temperature)) {
                result.c(context, -1, "no temperature");
                return;
            }
            long state = 100 - Math.round(Math.max(0, temperature - COOL_TEMPERATURE) * 2);
            result.b(context, (int) Math.max(0, state));
        });
    }

    /** Scans the installed user apps, other than this one and the ignored ones, that are not stopped. */
    public void i(Context context, IScanListener<AppClearInfo, Double> listener, List<String> ignoredPackages, Handler callbackHandler) {
        Handler target = callbackHandler == null ? handler : callbackHandler;
        target.post(() -> {
            listener.e(context);
            double origin = temperatureOrZero();
            PackageManager pm = this.context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            List<AppClearInfo> found = new ArrayList<>();
            int total = apps.size();
            for (int k = 0; k < total; k++) {
                ApplicationInfo app = apps.get(k);
                boolean stoppable = (app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                        && !app.packageName.equals(this.context.getPackageName())
                        && (ignoredPackages == null || !ignoredPackages.contains(app.packageName));
                AppClearInfo info = new AppClearInfo(app.packageName, String.valueOf(app.loadLabel(pm)));
                if (stoppable) {
                    found.add(info);
                    listener.f(context, found.size(), k + 1, total, origin, expected(origin, found.size()), info);
                }
                listener.h(context, k + 1, found.size(), total, origin, info);
            }
            listener.c(context, found.size(), origin, found);
        });
    }

    /** Stops the background processes of each app, one step each as the time controller paces them. */
    public void h(Context context, List<AppClearInfo> apps, IExecListener<AppClearInfo, Double> listener, TimeController timeController) {
        List<AppClearInfo> list = new ArrayList<>(apps);
        double origin = temperatureOrZero();
        int total = list.size();
        long delay = timeController == null ? 0 : timeController.getStepDelay(total);
        handler.post(() -> listener.a(context));
        for (int k = 0; k < total; k++) {
            final int index = k;
            handler.postDelayed(() -> {
                AppClearInfo info = list.get(index);
                MemoryManager.stopApp(this.context, info.packageName);
                double now = expected(origin, index + 1);
                listener.g(context, index + 1, total, (index + 1) * 100 / total, now, origin, round(origin - now), info);
            }, delay * (k + 1));
        }
        handler.postDelayed(() -> {
            double measured = temperatureOrZero();
            double now = Math.min(expected(origin, total), measured == 0 ? origin : measured);
            listener.b(context, origin, now);
            listener.d(context, origin, now, round(origin - now));
        }, delay * (total + 1));
    }

    private static double expected(double origin, int stopped) {
        if (origin <= FLOOR) {
            return origin;
        }
        return round(Math.max(FLOOR, origin - STEP_DROP * stopped));
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private double temperatureOrZero() {
        double temperature = readTemperature();
        return Double.isNaN(temperature) ? 0 : temperature;
    }

    /** Degrees Celsius, to one decimal, or NaN when neither source can be read. */
    private double readTemperature() {
        try (BufferedReader reader = new BufferedReader(new FileReader(THERMAL_ZONE))) {
            String line = reader.readLine();
            if (line != null) {
                return round(Double.parseDouble(line.trim()) / 1000.0);
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int tenths = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        return tenths > 0 ? tenths / 10.0 : Double.NaN;
    }
}
