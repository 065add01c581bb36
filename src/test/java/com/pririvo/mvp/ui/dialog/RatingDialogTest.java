/*
 * Drives the rating dialog under Robolectric. Each round shows the dialog, picks a star with a
 * synthetic touch, submits, and reads the intent that the activity was asked to start. Five stars
 * are expected to open a market view for this package. Two stars are expected to open a mailto
 * draft. With no active network the dialog is not expected to appear at all.
 */
package com.pririvo.mvp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /** Shows the dialog, taps the given star and submits; returns what it opened. */
    private Intent rateAndSubmit(Activity activity, int stars) {
        RatingDialog.show(activity, "main");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View submit = dialog.findViewById(R.id.text_ask_dialog_pos);
        // Submit starts disabled and only becomes enabled once a rating is chosen, which the
        // assertion after the touch checks.
        assertFalse(submit.isEnabled());

        ViewGroup parent = dialog.findViewById(R.id.rating_parent);
        // The star bar has no id of its own here, so it is found as the sibling directly after the
        // face image inside rating_parent.
        View stars5 = parent.getChildAt(parent.indexOfChild(dialog.findViewById(R.id.img_rating_face)) + 1);
        // The bar is measured at an exact 1000 px width so touch x maps onto stars predictably.
        // The test treats each star as 200 px, and 200 * stars - 100 lands mid-star: 5 gives 900
        // and 2 gives 300.
        stars5.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched; the test expects that alone to set the rating and enable
        // submit.
        stars5.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                200 * stars - 100, stars5.getMeasuredHeight() / 2f, 0));
        assertTrue(submit.isEnabled());

        submit.performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so each call to this helper reads
        // the intent from its own round.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStorePageFewerAMailDraftAndOfflineNothingShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Intent store = rateAndSubmit(activity, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals(activity.getPackageName(), store.getData().getQueryParameter("id"));

        Intent mail = rateAndSubmit(activity, 2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.app_name) + " - \t1.0 Rating", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // ShadowDialog keeps the last shown dialog, so without this reset the null check below
        // would see the dialog from the two-star round.
        ShadowDialog.reset();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the dialog's connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        RatingDialog.show(activity, "main");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
