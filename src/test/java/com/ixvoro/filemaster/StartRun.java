package com.ixvoro.filemaster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the program with Robolectric as its host: the Application comes from the manifest, the
 * launcher intent opens StartActivity, and what the screen shows is printed.
 * mvn -q -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        System.out.println("Application: " + screen.getApplication().getClass().getName());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof CheckBox) {
            System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
