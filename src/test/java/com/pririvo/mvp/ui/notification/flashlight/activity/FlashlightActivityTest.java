/*
 * Registers two cameras on the shadow CameraManager, one without a flash and one with. It checks
 * that the switch turns the torch on and off for camera "0", the one with a flash. It then reopens
 * the screen with COMMAND 2, expecting the torch on at once and off again after pause, stop and
 * destroy.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    @Test
    public void buttonTurnsTheTorchOnAndOffAndTheToolsTileOpensItLit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // The camera without a flash is registered first, so the checks on "0" show the torch goes
        // to the camera that reports a flash.
        shadowOf(cameraManager).addCamera("1", front);
        shadowOf(cameraManager).addCamera("0", back);

        ActivityController<FlashlightActivity> controller =
                Robolectric.buildActivity(FlashlightActivity.class).setup();
        // The torch must be off after setup when no command is passed.
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        controller.get().findViewById(R.id.tv_flashlight_switch).performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        controller.get().findViewById(R.id.tv_flashlight_switch).performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // The first screen is destroyed before the second launch so its torch state cannot carry
        // over.
        controller.destroy();

        // The tools notification's tile passes COMMAND 2: the torch is lit on opening, and
        // leaving the screen puts it out.
        Intent fromTile = new Intent(app, FlashlightActivity.class).putExtra("COMMAND", 2);
        controller = Robolectric.buildActivity(FlashlightActivity.class, fromTile).setup();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        // The torch must go off by the time the screen is paused, stopped and destroyed.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }
}
