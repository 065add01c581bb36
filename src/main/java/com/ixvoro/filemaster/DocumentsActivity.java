/*
 * Inflates activity_documents and, using the intent's main_tab extra, reveals the media list or
 * the search tab in place of the home title; 0 or any other value leaves the layout as inflated.
 * Both lists are filled on CleanApplication's executor and handed back through runOnUiThread.
 * After the tab is set up it shows popups, records that home was displayed, and registers with
 * EventBus; onDestroy unregisters.
 */
package com.ixvoro.filemaster;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.launch.LaunchHelper;
import com.pririvo.CleanApplication;
import com.pririvo.common.event.ExitEvent;
import com.pririvo.mvp.ui.dialog.ExitDialog;
import com.pririvo.prefs.PrefsHelper;
import com.root.clean.boost.explorer.filemanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The home screen that the start screen opens, and the main-screen class handed to
 * CleanApplication. On creation it lets MainPopupManager pick the one popup to show. The extra
 * main_tab picks the tab: 0 files and tools, 1 the recent media files (the "Recent Media"
 * shortcut), 2 the file search (show_search puts the keyboard on its field).
 */
public class DocumentsActivity extends BaseCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        int tab = getIntent().getIntExtra("main_tab", 0);
        if (tab == 1) {
            showTab(R.id.layout_medias);
            loadMedias();
        } else if (tab == 2) {
            showTab(R.id.layout_search);
            initSearch(getIntent().getBooleanExtra("show_search", false));
        }
        new MainPopupManager(this, new LaunchHelper(this)).showPopupsIfNeeded(this, true);
        // The home screen has been shown: the install, uninstall and time-tick popups of
        // new-version users wait for this.
        PrefsHelper.setBoolean(this, "is_display_home", true);
        EventBus.getDefault().register(this);
    }

    private void showTab(int id) {
        // Other containers keep the visibility the layout gives them.
        findViewById(R.id.tv_home_title).setVisibility(View.GONE);
        findViewById(id).setVisibility(View.VISIBLE);
    }

    /** Lists the images, videos and audio files of MediaStore, newest first; a tap opens one. */
    private void loadMedias() {
        // The three lists are filled in step, so index i in each describes the same file; the
        // click handler relies on that.
        CleanApplication.getInstance().getExecutor().execute(() -> {
            List<String> labels = new ArrayList<>();
            List<Uri> uris = new ArrayList<>();
            List<String> types = new ArrayList<>();
            Uri files = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE};
            String[] mediaTypes = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)};
            // The three placeholders take the image, video and audio media types, and DATE_ADDED
            // DESC puts the newest first; try-with-resources closes the cursor, and a null cursor
            // leaves every list empty.
            try (Cursor cursor = getContentResolver().query(files, projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?,?)", mediaTypes,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    // Column indexes follow the projection: 0 id, 1 name, 2 size, 3 MIME type; a
                    // label is the name, two spaces, then Formatter's size text.
                    labels.add(cursor.getString(1) + "  " + Formatter.formatFileSize(this, cursor.getLong(2)));
                    // The row's content URI is what the viewer receives, together with read
                    // permission.
                    uris.add(MediaStore.Files.getContentUri("external", cursor.getLong(0)));
                    types.add(cursor.getString(3));
                }
            }
            // With no rows, tv_medias_empty shows in place of the list.
            runOnUiThread(() -> {
                ListView list = findViewById(R.id.lv_medias);
                list.setEmptyView(findViewById(R.id.tv_medias_empty));
                list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
                list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uris.get(position), types.get(position))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)));
            });
        });
    }

    /** Each change of the search text lists the files under external storage whose names hold it. */
    private void initSearch(boolean showKeyboard) {
        EditText field = findViewById(R.id.et_search);
        ListView list = findViewById(R.id.lv_search);
        if (showKeyboard) {
            field.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String query = s.toString().trim();
                if (query.isEmpty()) {
                    // tv_search_empty is also hidden explicitly because dropping the empty view
                    // does not undo the visibility the list gave it.
                    list.setEmptyView(null);
                    list.setAdapter(null);
                    findViewById(R.id.tv_search_empty).setVisibility(View.GONE);
                    return;
                }
                // Each change walks the whole of external storage on the executor; earlier
                // searches are not cancelled, only their results dropped.
                CleanApplication.getInstance().getExecutor().execute(() -> {
                    List<String> labels = new ArrayList<>();
                    // The query is lower-cased once here and each name in findFiles, so "Img"
                    // matches "IMG_01.jpg".
                    findFiles(Environment.getExternalStorageDirectory(), query.toLowerCase(Locale.ROOT), labels);
                    runOnUiThread(() -> {
                        // A later change has started its own search.
                        if (query.equals(field.getText().toString().trim())) {
                            list.setEmptyView(findViewById(R.id.tv_search_empty));
                            list.setAdapter(new ArrayAdapter<>(DocumentsActivity.this,
                                    android.R.layout.simple_list_item_1, labels));
                        }
                    });
                });
            }
        });
    }

    /**
     * Depth-first over every subdirectory; a null from listFiles ends that branch. Directories are
     * searched but never listed themselves, and labels carry no path, so same-named files in
     * different folders look alike.
     */
    private void findFiles(File dir, String query, List<String> labels) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findFiles(file, query, labels);
            } else if (file.getName().toLowerCase(Locale.ROOT).contains(query)) {
                labels.add(file.getName() + "  " + Formatter.formatFileSize(this, file.length()));
            }
        }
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
        // resultType 1 gives ExitDialog type 2, 4 gives 3, 2 gives 4, 3 gives 1 and 5 gives 5;
        // anything else gives 0.
        int type = event.resultType == 1 ? 2 : event.resultType == 4 ? 3 : event.resultType == 2 ? 4
                : event.resultType == 3 ? 1 : event.resultType == 5 ? 5 : 0;
        // No dialog is shown for an unmapped result or while the activity is finishing.
        if (type != 0 && !isFinishing()) {
            ExitDialog dialog = new ExitDialog(this, type);
            dialog.setJunkSize(event.junkSize);
            dialog.show();
        }
    }
}
