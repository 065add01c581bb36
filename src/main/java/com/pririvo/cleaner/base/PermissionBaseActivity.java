package com.pririvo.cleaner.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the cleaner screens that host fragments.
 */
public class PermissionBaseActivity extends AppCompatActivity {
}
