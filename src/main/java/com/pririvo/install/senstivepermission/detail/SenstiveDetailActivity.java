/*
 * Shows one SenstiveApp, passed as a Parcelable extra, as a title above a list with one row per
 * permission. start packs the app under EXTRA_APP, and onCreate unpacks it under the same key,
 * closing at once when the extra is missing. Rows use the platform two-line list item, filled from
 * each SenstivePermission's name and description.
 */
package com.pririvo.install.senstivepermission.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.R;
import com.pririvo.install.senstivepermission.bean.SenstiveApp;
import com.pririvo.install.senstivepermission.bean.SenstivePermission;

/**
 * Lists the sensitive permissions an app asks for, each with its description.
 */
public class SenstiveDetailActivity extends AppCompatActivity {

    private static final String EXTRA_APP = "extra_app";

    /**
     * Opening the screen through this method keeps the extra key the same one onCreate reads.
     */
    public static void start(Context context, SenstiveApp app) {
        Intent intent = new Intent(context, SenstiveDetailActivity.class);
        intent.putExtra(EXTRA_APP, app);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SenstiveApp app = getIntent().getParcelableExtra(EXTRA_APP);
        if (app == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_senstive_detail);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.app_title)).setText(app.getLabel());
        ListView list = findViewById(R.id.permission_list);
        // The adapter is backed by app.getPermissions(); text1 is given as the field id so the
        // base ArrayAdapter finds a TextView in the two-line layout.
        list.setAdapter(new ArrayAdapter<SenstivePermission>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, app.getPermissions()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView when one is given and fills text1 from the
                // item's toString(); the next lines overwrite text1 with the name and set text2 to
                // the description.
                View view = super.getView(position, convertView, parent);
                SenstivePermission permission = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(permission.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(permission.getDescription());
                return view;
            }
        });
    }
}
