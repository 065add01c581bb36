/*
 * onCreate builds two lists from the installed applications in the same order, leaving out system
 * apps and this app. packages holds the package names and labels the display names shown by the
 * ArrayAdapter. A tap's position indexes packages, so both lists must keep the same order and
 * length. The lists are built once in onCreate.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager: lists the user-installed apps; tapping one asks the system to uninstall it.
 * While it runs, UnInstallService shows no uninstall reminder.
 */
public class AppManagerActivity extends BaseActivity {
    /**
     * Indexed by list position and filled in step with labels, so packages.get(position) is the
     * row the user tapped.
     */
    private final List<String> packages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lv_apps);
        List<String> labels = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // FLAG_SYSTEM is a bit in flags; a masked result of 0 means the app is not a system
            // app.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(getPackageName())) {
                packages.add(app.packageName);
                labels.add(String.valueOf(app.loadLabel(pm)));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // ACTION_DELETE with a package: URI opens the system uninstall prompt for that package,
        // and the user still confirms there.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packages.get(position)))));
    }
}
