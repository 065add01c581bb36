/*
 * Robolectric tests of the home screen as the splash shortcut opens it, chosen by a type extra:
 * type 10 shows a media list fed by a test content provider over an in-memory SQLite "files"
 * table, and type 11 shows a search field over files written to the shadow external storage.
 * openThroughSplash drives the splash, takes the intent it starts and builds DocumentsActivity
 * from it, while rows waits for the list's adapter and reads the first word of each item. The
 * static database must be created and the provider registered before the first open, because the
 * provider reads it on every query.
 */
package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {
    /**
     * The Robolectric application, used to build intents and, through its shadow, to read the
     * activities that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MediaStore's files table, queried as the media provider does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can hand its database to the provider instance that Robolectric
         * creates; query throws a NullPointerException if it is not set first.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored and projection, selection, arguments and order go straight to the
            // files table, so the activity's query can name only the columns the test creates.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not handled: insert returns null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the home screen as the shortcut does: NotifySplashActivity with the type, then its target. */
    private DocumentsActivity openThroughSplash(int type) {
        // setup runs create, start and resume, so the splash schedules its hand-off to the target
        // screen.
        Robolectric.buildActivity(NotifySplashActivity.class,
                new Intent(app, NotifySplashActivity.class).putExtra("type", type)).setup();
        // Advances the main looper's clock by the splash delay so that the delayed start of the
        // target runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
        // The first started intent is the target, and its extras from the splash reach the home
        // screen built below.
        Intent target = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(DocumentsActivity.class, target).setup().get();
    }

    /** The rows of the list once its background work has handed them over. */
    private static List<String> rows(ListView list) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds: the sleep lets the worker thread run
        // and the idle delivers what it posted. If no adapter arrives, getAdapter() below throws.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps only the text before the first space, so an item whose string form is a name
            // followed by a space and more text compares as the name alone.
            rows.add(String.valueOf(list.getAdapter().getItem(i)).split(" ")[0]);
        }
        return rows;
    }

    /**
     * Every row gets size 2048. The test below expects rows with media_type 0 to be left out and
     * the others ordered by date_added.
     */
    private static void media(long id, String name, String mime, int mediaType, long added) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("_display_name", name);
        row.put("_size", 2048);
        row.put("mime_type", mime);
        row.put("media_type", mediaType);
        row.put("date_added", added);
        MediaProvider.db.insert("files", null, row);
    }

    @Test
    public void recentMediaShortcutListsMediaNewestFirstAndOpensOne() throws Exception {
        // A fresh in-memory database (null path) holding only the columns that media() fills.
        MediaProvider.db = SQLiteDatabase.create(null);
        MediaProvider.db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _size INTEGER,"
                + " mime_type TEXT, media_type INTEGER, date_added INTEGER)");
        // Registers the provider under the authority "media", which is where the view intent below
        // points.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The first open, on an empty table, still sets an adapter, so rows() returns an empty
        // list and the empty label shows.
        DocumentsActivity empty = openThroughSplash(10);
        assertTrue(rows(empty.findViewById(R.id.lv_medias)).isEmpty());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_medias_empty).getVisibility());

        media(1, "beach.jpg", "image/jpeg", 1, 100);
        media(2, "song.mp3", "audio/mpeg", 2, 300);
        media(3, "clip.mp4", "video/mp4", 3, 200);
        media(4, "notes.txt", "text/plain", 0, 400);
        // Traced by date_added: song 300, clip 200, beach 100. notes.txt at 400 is the newest, but
        // its media_type 0 keeps it out.
        DocumentsActivity home = openThroughSplash(10);
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_title).getVisibility());
        ListView list = home.findViewById(R.id.lv_medias);
        assertEquals(List.of("song.mp3", "clip.mp4", "beach.jpg"), rows(list));

        // Position 0 is song.mp3 with _id 2, so the view intent ends in /2 and carries that row's
        // mime_type.
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://media/external/file/2", view.getDataString());
        assertEquals("audio/mpeg", view.getType());
    }

    @Test
    public void searchShortcutFindsFilesByPartOfTheirName() throws Exception {
        // Mounts the shadow storage so the activity can walk it. The two files are created empty
        // in separate folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        for (String path : new String[]{"Download/Holiday-Report.pdf", "Music/song.mp3"}) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        DocumentsActivity home = openThroughSplash(11);
        EditText field = home.findViewById(R.id.et_search);
        ListView list = home.findViewById(R.id.lv_search);
        assertTrue(field.hasFocus());

        // "report" matches "Holiday-Report.pdf" even though the case differs, and it does not
        // match "song.mp3".
        field.setText("report");
        assertEquals(List.of("Holiday-Report.pdf"), rows(list));

        // Clearing the adapter makes rows() wait for this search's result instead of reading the
        // previous list.
        list.setAdapter(null);
        field.setText("invoice");
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_search_empty).getVisibility());
    }
}
