/*
 * Robolectric tests of app start. They cover the Application's set-up, StartActivity's consent
 * screen, the path to DocumentsActivity through the start animation, the storage request on
 * Android Q, and the deep-link, app-link and push targets started after home. Each launch
 * registers its controller so that tearDown ends every screen's lifecycle. The helpers read the
 * shadow application's queue of started intents, and each getNextStartedActivity removes one, so
 * nextStarted() and started() use up what they return. Preferences such as the first-notification
 * switch, rating and first permission are set before launch to choose the path taken.
 */
package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.ixvoro.filemaster.ui.dialog.RepeatStartDialog;
import com.ixvoro.filemaster.ui.dialog.WidgetGuideDialog;
import com.lanbelor.ads.cache2.AdPreferences;
import com.pririvo.CleanApplication;
import com.pririvo.mvp.service.TimeTickerReceiver;
import com.pririvo.mvp.ui.dialog.RatingDialog;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.rating.RatingPrefs;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.purchase.PurchaseActivity;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start as the launcher runs it: Application init, the consent screen, the way home, and the
 * deep-link and push targets opened on top of home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Application app;
    /**
     * Every controller a test builds; tearDown pauses, stops and destroys each one in turn.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private StartActivity launch(Intent intent) {
        // After setup runs create, start and resume, the main looper is idled so that work posted
        // during start has run before the test looks.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, intent).setup();
        controllers.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Runs the main looper until a screen is started or three seconds have passed; the start
     * animation is loaded off the main thread.
     */
    private void runStartAnimation() throws InterruptedException {
        // Up to 30 rounds, each advancing the looper clock by 100 ms and sleeping 10 ms for the
        // loader thread, about three seconds of looper time. peek leaves the intent in the queue
        // for the caller.
        for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Removes one intent and gives its class name, or null when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The activities started so far, oldest first. */
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        // The queue hands out the newest intent first, so inserting at 0 reverses the order: home
        // followed by its target reads back as [home, target].
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            list.add(0, i);
        }
        return list;
    }

    @Test
    public void appStartsAndLauncherShowsConsent() throws Exception {
        assertTrue(app instanceof DocumentsApplication);
        assertSame(DocumentsActivity.class, CleanApplication.launchClass);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof TimeTickerReceiver));
        // Counted before launch, so the check below is relative to the screens already active.
        int started = CleanApplication.getInstance().getActiveActivityCount();

        StartActivity start = launch(launcher());

        // Launching adds exactly one active screen.
        assertEquals(started + 1, CleanApplication.getInstance().getActiveActivityCount());
        assertEquals(View.VISIBLE, start.findViewById(R.id.firstGroup).getVisibility());
        assertFalse(((CheckBox) start.findViewById(R.id.start_checkbox1)).isChecked());
        // Without a tap, nothing is started.
        assertNull(nextStarted());
    }

    @Test
    public void aSecondProcessGetsItsOwnWebViewDataDirectory() throws Exception {
        // Poses as the ":ads" process. init should then give WebView a data-directory suffix equal
        // to the process name, which is read back through reflection because the method is not
        // public.
        ShadowApplication.setProcessName(app.getPackageName() + ":ads");
        new CleanApplication().init(app, DocumentsActivity.class);
        Method suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        suffix.setAccessible(true);
        assertEquals(app.getPackageName() + ":ads", suffix.invoke(null));
    }

    @Test
    public void startWithoutTickDoesNotGoOnAndAsksAgainOnTheThirdTap() throws Exception {
        StartActivity start = launch(launcher());
        View button = start.findViewById(R.id.startbtn);

        // Two taps without the tick do not bring the repeat dialog. The third does once the
        // animation has run, and still nothing starts.
        button.performClick();
        button.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RepeatStartDialog);
        button.performClick();
        runStartAnimation();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RepeatStartDialog && dialog.isShowing());
        assertNull(nextStarted());
        // Unlike the consent test, the switch stays on here because home was not reached.
        assertTrue(PrefsHelper.isBoostFirstNotificationSwitch(start));
    }

    @Test
    public void consentThenStartReachesHomeThroughTheSplashAd() throws Exception {
        // The ad server's answer: the first-open placement is served by AdMob.
        AdPreferences.setAdDataJson(app, "{\"data\":[{\"configId\":\"c\",\"unitId\":\"FM_GuidePage_1st_New\",\"loadMethod\":1,"
                + "\"adList\":[{\"platform\":50002,\"appId\":\"a\",\"placementId\":\"p\",\"ecpm\":1.0,\"adStyle\":1}]}]}");
        StartActivity start = launch(launcher());

        ((CheckBox) start.findViewById(R.id.start_checkbox1)).setChecked(true);
        // The tick must be set before the tap for the start to go on.
        start.findViewById(R.id.startbtn).performClick();
        runStartAnimation();

        assertEquals(DocumentsActivity.class.getName(), nextStarted());
        // Once home is started, StartActivity finishes itself.
        assertTrue(start.isFinishing());
        // The switch is off after the way home; the deep-link and push tests set it off to start
        // without the consent step.
        assertFalse(PrefsHelper.isBoostFirstNotificationSwitch(start));
        // The way went through the splash interstitial: its impression switches ads off.
        assertFalse(CleanApplication.adsEnabled);
    }

    /**
     * On Android Q without storage access: consent, start, OK on the storage request's explaining
     * dialog, and the user's answer in the system's dialog.
     */
    private void startAndAnswerTheStorageRequestBelowR(boolean grant) {
        // Each call sets the switch on so that the consent screen shows again, since the helper
        // runs twice in one test.
        PrefsHelper.setBoostFirstNotificationSwitch(app, true);
        StartActivity start = launch(launcher());
        ((CheckBox) start.findViewById(R.id.start_checkbox1)).setChecked(true);
        start.findViewById(R.id.startbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Granting before the answer makes checkSelfPermission below report GRANTED; otherwise
        // every entry is DENIED.
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The system's permission dialog.
        shadowOf(app).getNextStartedActivity();
        // The request is read back and answered with the current states, as the system dialog
        // would answer, by calling onRequestPermissionsResult directly.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = start.checkSelfPermission(request.requestedPermissions[i]);
        }
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the start animation run; returns the screens or actions started meanwhile, oldest first. */
    private List<String> startedOnTheWayHome() throws InterruptedException {
        // Intents started during the request are taken first and those after the animation are
        // appended, so the whole list stays in start order.
        List<Intent> started = started();
        runStartAnimation();
        started.addAll(started());
        List<String> names = new ArrayList<>();
        for (Intent i : started) {
            // Intents with no component, such as the settings action, are named by their action.
            names.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return names;
    }

    @Test
    public void belowAndroidRTheStartGoesHomeWhetherStorageIsGrantedOrDenied() throws Exception {
        // Forces SDK_INT to Q for the runtime storage request; finally sets it to
        // VANILLA_ICE_CREAM so the tests that follow run at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            startAndAnswerTheStorageRequestBelowR(false);
            // Denied for good: the request offers the app's settings.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // After a denial the settings screen opens, and home still follows.
            assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, DocumentsActivity.class.getName()),
                    startedOnTheWayHome());

            startAndAnswerTheStorageRequestBelowR(true);
            // After a grant, PurchaseActivity opens before home.
            assertEquals(Arrays.asList(PurchaseActivity.class.getName(), DocumentsActivity.class.getName()),
                    startedOnTheWayHome());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void deepLinkOpensItsTargetOnTopOfHome() throws Exception {
        PrefsHelper.setBoostFirstNotificationSwitch(app, false);
        // With the switch off, consent is skipped. The "boost" path leads to a target with FROM
        // "phone_boost" and come_from "deeplink", started after home.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://authority/boost")));
        runStartAnimation();

        List<Intent> started = started();
        // Exactly two screens, in start order: home, then the target.
        assertEquals(2, started.size());
        assertEquals(DocumentsActivity.class.getName(), started.get(0).getComponent().getClassName());
        Intent target = started.get(1);
        assertEquals(HiboardUnifiedActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("phone_boost", target.getStringExtra("FROM"));
        assertEquals("deeplink", target.getStringExtra("come_from"));
    }

    @Test
    public void appLinkWinsOverTheIntentData() throws Exception {
        PrefsHelper.setBoostFirstNotificationSwitch(app, false);
        Bundle appLink = new Bundle();
        // The target_url of the al_applink_data bundle, with function=saver, takes precedence over
        // the intent's "boost" path and gives FROM "battery_saver".
        appLink.putString("target_url", "analysis://authority?function=saver&campaign=c");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://authority/boost")).putExtra("al_applink_data", appLink));
        runStartAnimation();

        List<Intent> started = started();
        assertEquals(2, started.size());
        assertEquals("battery_saver", started.get(1).getStringExtra("FROM"));
    }

    @Test
    public void pushOpenOpensItsFunctionOnTopOfHome() throws Exception {
        PrefsHelper.setBoostFirstNotificationSwitch(app, false);
        // A launcher intent carrying google.message_id counts as a push open, and function_fcm "3"
        // leads to FROM "cpu_cooler" with come_from "fcm_notice".
        launch(launcher().putExtra("google.message_id", "1").putExtra("function_fcm", "3"));
        runStartAnimation();

        List<Intent> started = started();
        assertEquals(2, started.size());
        assertEquals(DocumentsActivity.class.getName(), started.get(0).getComponent().getClassName());
        Intent target = started.get(1);
        assertEquals(HiboardUnifiedActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("cpu_cooler", target.getStringExtra("FROM"));
        assertEquals("fcm_notice", target.getStringExtra("come_from"));
    }

    @Test
    public void homeShowsTheRatingDialogUntilTheUserHasRated() throws Exception {
        // Home is built directly with no intent; nothing marks the user as rated, so the rating
        // dialog shows.
        controllers.add(Robolectric.buildActivity(DocumentsActivity.class).setup());
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
    }

    /** Taps the app icon and opens the home screen the start hands on to; returns its newest dialog. */
    private Dialog homeFromTheIcon() throws Exception {
        Intent icon = launcher();
        // Source bounds set as a launcher sets them for an icon tap; the widget test depends on
        // this.
        icon.setSourceBounds(new Rect(0, 0, 100, 100));
        launch(icon);
        runStartAnimation();
        // Home is built from the intent the start produced, so any extras the start set reach it.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentsActivity.class.getName(), home.getComponent().getClassName());
        // Clears the recorded dialogs so the returned one belongs to this home screen, or is null
        // when it shows none.
        ShadowDialog.reset();
        controllers.add(Robolectric.buildActivity(DocumentsActivity.class, home).setup());
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void widgetGuideShowsOnTheFirstLaunchFromTheIconOnly() throws Exception {
        // A returning user who has rated and been asked for storage, with the new-feature flag on.
        PrefsHelper.setBoostFirstNotificationSwitch(app, false);
        RatingPrefs.getInstance().markRated(app);
        PrefsHelper.markFirstPermissionShown(app);
        PrefsHelper.setNewFunction(app, "new_function", true);

        Dialog guide = homeFromTheIcon();
        assertTrue(guide instanceof WidgetGuideDialog && guide.isShowing());
        // The OK button closes the guide.
        guide.findViewById(R.id.widget_guide_ok).performClick();
        assertFalse(guide.isShowing());

        // A second icon launch shows no dialog at all, so the guide appears only once.
        assertNull(homeFromTheIcon());
    }
}
