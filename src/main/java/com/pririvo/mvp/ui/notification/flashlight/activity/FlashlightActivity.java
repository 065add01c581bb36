/*
 * onCreate looks up the camera once, then does one of two things: it disables the switch and shows
 * a tip, or it wires the switch and sets the first torch state from the intent's COMMAND extra.
 * setTorch is the only path that changes the torch. torchOn mirrors only the states the camera
 * service accepted, so the label and selection follow the last change that worked. onDestroy reads
 * torchOn and switches off only a torch this screen lit.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;

/**
 * The flashlight: its button turns the torch of the first camera with a flash unit on and off
 * through the camera service. Opened from the tools notification with COMMAND 2, it turns the
 * torch on at once. Leaving the screen turns the torch off.
 */
public class FlashlightActivity extends BaseActivity {
    private CameraManager cameraManager;
    private String cameraId;
    /**
     * Starts false and is set only after setTorchMode returns without throwing.
     */
    private boolean torchOn;
    private TextView switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        switchButton = findViewById(R.id.tv_flashlight_switch);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraId = findFlashCamera();
        // Without a flash camera, the click listener is never installed and setTorch is never
        // called, so torchOn stays false and onDestroy does nothing.
        if (cameraId == null) {
            switchButton.setEnabled(false);
            ((TextView) findViewById(R.id.tv_flashlight_tip)).setText(R.string.flashlight_unavailable);
            return;
        }
        switchButton.setOnClickListener(v -> setTorch(!torchOn));
        // Also runs when the extra is absent, so the button text is set from the start: a missing
        // extra reads as 0 and sets the torch off, and only 2 turns it on.
        setTorch(getIntent().getIntExtra("COMMAND", 0) == 2);
    }

    private String findFlashCamera() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // The characteristic may come back null; Boolean.TRUE.equals treats null as no
                // flash.
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        // Reached when no camera has a flash, the id list is empty, or the camera service throws;
        // onCreate turns null into the unavailable state.
        return null;
    }

    private void setTorch(boolean on) {
        try {
            cameraManager.setTorchMode(cameraId, on);
            torchOn = on;
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        // Runs after a failure too, so the label shows the kept state: with the torch on it offers
        // the turn-off text.
        switchButton.setText(torchOn ? R.string.flashlight_off : R.string.flashlight_on);
        switchButton.setSelected(torchOn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (torchOn) {
            setTorch(false);
        }
    }
}
