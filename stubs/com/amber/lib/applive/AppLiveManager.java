// Stand-in for the maker's library (com.amber.lib): keeps the added services running by handing
// their intents to the service starter, on start() and again on every screen-on for each added
// service that is not running.
package com.amber.lib.applive;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.screen.OnScreenStatusListener;
import com.amber.lib.screen.ScreenStatusManager;

import java.util.ArrayList;
import java.util.List;

public class AppLiveManager {

    /** Starts the service of an intent; returns whether it was handled. */
    public interface ServiceStarter {
        boolean start(Intent intent);
    }

    private static final AppLiveManager INSTANCE = new AppLiveManager();

    private final List<Class<? extends Service>> services = new ArrayList<>();
    private ServiceStarter serviceStarter;
    private Context startedFor;

    private AppLiveManager() {
    }

    public static AppLiveManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addService(Class<? extends Service> service) {
        if (!services.contains(service)) {
            services.add(service);
        }
    }

    public synchronized void setServiceStarter(ServiceStarter starter) {
        this.serviceStarter = starter;
    }

    public void start() {
        synchronized (this) {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            if (startedFor != context) {
                startedFor = context;
                ScreenStatusManager.getInstance().addListener(new OnScreenStatusListener() {
                    @Override
                    public void onScreenOn(Context context) {
                        startServices();
                    }

                    @Override
                    public void onScreenOff(Context context) {
                    }
                });
            }
        }
        startServices();
    }

    private void startServices() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        List<Class<? extends Service>> list;
        ServiceStarter starter;
        synchronized (this) {
            list = new ArrayList<>(services);
            starter = serviceStarter;
        }
        for (Class<? extends Service> service : list) {
            if (isRunning(context, service)) {
                continue;
            }
            Intent intent = new Intent(context, service);
            if (starter == null || !starter.start(intent)) {
                try {
                    context.startService(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isRunning(Context context, Class<? extends Service> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (info.service != null && service.getName().equals(info.service.getClassName())
                        && context.getPackageName().equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
