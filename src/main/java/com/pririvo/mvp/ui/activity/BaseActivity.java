package com.pririvo.mvp.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens (the notification splash and the settings screens): an
 * AppCompat activity; each subclass sets its own layout.
 */
public class BaseActivity extends AppCompatActivity {
}
