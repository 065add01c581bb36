package com.ixvoro.filemaster.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.root.clean.boost.explorer.filemanager.R;

import java.util.Locale;

/**
 * "Agree and start" prompt for a user who keeps tapping Start without ticking the agreement box.
 * The text runs in the direction of the given language.
 */
public class RepeatStartDialog extends Dialog {
    private final String languageCode;
    private RepeatStartListener listener;

    public RepeatStartDialog(Activity host, Context context, String languageCode) {
        super(context);
        setOwnerActivity(host);
        this.languageCode = languageCode;
    }

    public void setOnAgreeListener(RepeatStartListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat_start);
        getWindow().getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(new Locale(languageCode)));
        findViewById(R.id.repeat_start_agree).setOnClickListener((View v) -> {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
    }
}
