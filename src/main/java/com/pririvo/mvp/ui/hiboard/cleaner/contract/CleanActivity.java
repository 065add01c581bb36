/*
 * Implements the view side of a CleanPresenter created in onCreate. The interface methods below
 * are the callbacks it offers to the presenter: setAdapter, the show and update methods,
 * startClean and close. The clean button hands control back with presenter.clean(null). Deletion
 * is done by FileCleaner, and its callbacks are moved onto the UI thread before they touch views.
 * The back key posts an exit event unless cleaning has begun, and asks the presenter to cancel
 * instead of finishing directly.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.common.event.ExitEvent;
import com.pririvo.mvp.ui.hiboard.result.CleanAdapter;
import com.pririvo.mvp.ui.hiboard.util.FormatUtils;
import com.pririvo.prefs.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

/**
 * The junk clean screen: scans the storage as soon as it opens, lists the junk groups with their
 * sizes, and cleans the ticked ones. Opened with the extras come_from and come_start_time. Left
 * before cleaning, it hands on to the junk-clean exit guide.
 */
public class CleanActivity extends AppCompatActivity implements CleanContractView {
    /**
     * Assigned only through setPresenter, not from the constructor call in onCreate.
     */
    private CleanPresenter presenter;
    private TextView sizeText, unitText, statusText, cleaningText, cleaningPathText;
    private RecyclerView listView;
    private Button cleanButton;
    private View cleaningLayout;
    /**
     * True after showScanResult; it picks the exit event's tag and, together with hasSelection,
     * decides whether the button may be enabled.
     */
    private boolean scanned;
    /**
     * The last size shown, passed with the exit event so that the guide knows how much junk was
     * found.
     */
    private long junkSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        new CleanPresenter(this).start();
    }

    @Override
    public void onBackPressed() {
        // Left before cleaning: the home screen offers the junk-clean exit guide with the junk found.
        if (cleaningLayout.getVisibility() != View.VISIBLE) {
            EventBus.getDefault().post(new ExitEvent(3, getIntent().getLongExtra("come_start_time", 0),
                    scanned ? "clean_scanresult" : "clean_scanning", junkSize));
        }
        // super.onBackPressed is not called; the screen closes only when close() is called.
        presenter.cancel();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void setPresenter(CleanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews() {
        sizeText = findViewById(R.id.tv_clean_size);
        unitText = findViewById(R.id.tv_clean_unit);
        statusText = findViewById(R.id.tv_clean_status);
        listView = findViewById(R.id.rv_clean_list);
        cleanButton = findViewById(R.id.btn_clean);
        cleaningLayout = findViewById(R.id.layout_cleaning);
        cleaningText = findViewById(R.id.tv_cleaning);
        cleaningPathText = findViewById(R.id.tv_cleaning_path);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null is passed as is; which paths get cleaned is left to the presenter.
                presenter.clean(null);
            }
        });
    }

    @Override
    public void setAdapter(CleanAdapter adapter) {
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    private void showSize(long bytes) {
        junkSize = bytes;
        // formatSize splits the bytes into a display value and a unit, which go into two text
        // views.
        FormatUtils.SizeResult size = FormatUtils.formatSize(bytes);
        sizeText.setText(size.value);
        unitText.setText(size.unit);
    }

    @Override
    public void showScanning() {
        showSize(0);
        statusText.setText(R.string.junk_scanning);
        cleanButton.setEnabled(false);
    }

    @Override
    public void updateScanProgress(long total, boolean hasSelection, long itemBytes, String path) {
        showSize(total);
        if (path != null) {
            statusText.setText(path);
        }
        // Stays disabled during the scan even when rows are selected, until showScanResult has set
        // scanned.
        cleanButton.setEnabled(scanned && hasSelection);
    }

    @Override
    public void showScanResult(long total) {
        scanned = true;
        showSize(total);
        // When nothing is found, the button is hidden entirely rather than left disabled.
        if (total == 0) {
            statusText.setText(R.string.junk_nothing_to_clean);
            cleanButton.setVisibility(View.GONE);
        } else {
            statusText.setText(R.string.junk_found);
            cleanButton.setEnabled(true);
        }
    }

    @Override
    public void showScanError() {
        statusText.setText(R.string.junk_scan_error);
    }

    @Override
    public void showCleaning() {
        cleaningLayout.setVisibility(View.VISIBLE);
        cleanButton.setEnabled(false);
    }

    @Override
    public void startClean(Set<String> paths, final long size) {
        // The paths are stored in FileCleaner's static state before deleteFiles runs on them.
        FileCleaner.setPendingPaths(paths);
        FileCleaner.deleteFiles(new FileCleaner.Listener() {
            @Override
            public void onFinished() {
                // Posted to the UI thread because the views below may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The clean count and time are recorded only once deletion reports that it
                        // has finished.
                        PrefsHelper.incrementCleanCounts(CleanActivity.this);
                        PrefsHelper.setCleanTime(CleanActivity.this);
                        FormatUtils.SizeResult freed = FormatUtils.formatSize(size);
                        // Shows the size given to startClean as the amount freed.
                        cleaningText.setText(getString(R.string.junk_freed, freed.value + " " + freed.unit));
                        cleaningPathText.setText(null);
                    }
                });
            }

            @Override
            public void onPathDeleting(final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cleaningPathText.setText(path);
                    }
                });
            }
        });
    }

    @Override
    public void close() {
        finish();
    }
}
