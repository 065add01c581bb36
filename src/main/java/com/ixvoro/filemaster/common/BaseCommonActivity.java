package com.ixvoro.filemaster.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens.
 */
public abstract class BaseCommonActivity extends AppCompatActivity {
}
