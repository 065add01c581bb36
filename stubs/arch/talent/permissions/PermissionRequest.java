// Stand-in for the maker's permission library (arch.talent.permissions, not served by any
// registry): one permission request. It explains the request in a dialog, then asks the system:
// runtime permissions through the permission dialog, special ones (all-files access and those set
// up in PermissionManager.init) on their settings screen. A permission the user has turned down
// for good gets the "disabled" dialog, which leads to the app's settings page.
package arch.talent.permissions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import arch.talent.permissions.spec.PermissionGroup;
import arch.talent.permissions.spec.SpecialPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private final PermissionRequestBuilder builder;

    private PermissionRequest(PermissionRequestBuilder builder) {
        this.builder = builder;
    }

    public static class PermissionRequestBuilder {
        final Context context;
        final List<String> permissions = new ArrayList<>();
        int requestCode;
        int settingsRequestCode;
        int rationaleRequestCode;
        boolean cancelable = true;
        String[] texts;
        String[] disabledTexts;
        PermissionCallback callback;

        PermissionRequestBuilder(Context context) {
            this.context = context;
        }

        public PermissionRequestBuilder permissions(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public PermissionRequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionRequestBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PermissionRequestBuilder settingsRequestCode(int code) {
            this.settingsRequestCode = code;
            return this;
        }

        public PermissionRequestBuilder rationaleRequestCode(int code) {
            this.rationaleRequestCode = code;
            return this;
        }

        /** The explaining dialog: title, confirm button, cancel button, message and an icon (0: none). */
        public PermissionRequestBuilder dialogTexts(String title, String ok, String cancel, String message, int icon) {
            this.texts = new String[]{title, ok, cancel, message, String.valueOf(icon)};
            return this;
        }

        /** The dialog for permissions turned down for good, in the same order. */
        public PermissionRequestBuilder disabledDialogTexts(String title, String ok, String cancel, String message, int icon) {
            this.disabledTexts = new String[]{title, ok, cancel, message, String.valueOf(icon)};
            return this;
        }

        public PermissionRequestBuilder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionRequest build() {
            for (PermissionGroup group : PermissionManager.getInstance().groups) {
                for (String p : group.getPermissions()) {
                    if (permissions.contains(p)) {
                        for (String member : group.getPermissions()) {
                            if (!permissions.contains(member)) {
                                permissions.add(member);
                            }
                        }
                        break;
                    }
                }
            }
            return new PermissionRequest(this);
        }
    }

    /** Runs the request; the callback gets the answer. */
    public void request() {
        if (denied().isEmpty()) {
            finish();
            return;
        }
        if (!(builder.context instanceof FragmentActivity) || builder.texts == null) {
            ask();
            return;
        }
        showDialog(builder.texts, this::ask);
    }

    private void showDialog(String[] texts, Runnable onOk) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle(texts[0])
                .setMessage(texts[3])
                .setCancelable(builder.cancelable)
                .setPositiveButton(texts[1], (d, w) -> onOk.run())
                .setNegativeButton(texts[2], (d, w) -> cancel());
        if (!"0".equals(texts[4])) {
            dialog.setIcon(Integer.parseInt(texts[4]));
        }
        dialog.setOnCancelListener(d -> cancel());
        dialog.show();
    }

    private void cancel() {
        if (builder.callback != null) {
            builder.callback.onCancelled(builder.requestCode);
        }
    }

    private void ask() {
        if (!(builder.context instanceof FragmentActivity)) {
            cancel();
            return;
        }
        List<String> denied = denied();
        SpecialPermission special = null;
        List<String> runtime = new ArrayList<>();
        for (String p : denied) {
            SpecialPermission s = special(p);
            if (s != null) {
                special = s;
            } else {
                runtime.add(p);
            }
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        ((FragmentActivity) builder.context).getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        if (special != null) {
            fragment.startActivityForResult(special.getSettingsIntent(builder.context), builder.settingsRequestCode);
        } else {
            fragment.requestPermissions(runtime.toArray(new String[0]), builder.requestCode);
        }
    }

    void onAnswer(Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        List<String> denied = denied();
        boolean disabled = false;
        for (String p : denied) {
            if (special(p) == null && !fragment.shouldShowRequestPermissionRationale(p)) {
                disabled = true;
            }
        }
        if (!denied.isEmpty() && disabled && builder.disabledTexts != null) {
            showDialog(builder.disabledTexts, () -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + builder.context.getPackageName()));
                builder.context.startActivity(intent);
                finish();
            });
            return;
        }
        finish();
    }

    private void finish() {
        List<String> denied = denied();
        List<String> granted = new ArrayList<>(builder.permissions);
        granted.removeAll(denied);
        PermissionManager.Listener listener = PermissionManager.getInstance().getListener();
        if (listener != null) {
            listener.onResult(granted, denied);
        }
        if (builder.callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            builder.callback.onGranted(builder.requestCode, granted, true);
        } else {
            builder.callback.onDenied(builder.requestCode, granted, denied);
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String p : builder.permissions) {
            if (!isGranted(builder.context, p)) {
                denied.add(p);
            }
        }
        return denied;
    }

    private static SpecialPermission special(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return ALL_FILES;
        }
        for (SpecialPermission s : PermissionManager.getInstance().specialPermissions) {
            if (s.getPermission().equals(permission)) {
                return s;
            }
        }
        return null;
    }

    private static boolean isGranted(Context context, String permission) {
        SpecialPermission s = special(permission);
        if (s != null) {
            return s.isGranted(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static final SpecialPermission ALL_FILES = new SpecialPermission() {
        @Override
        public String getPermission() {
            return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        }

        @Override
        public boolean isGranted(Context context) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return ops.unsafeCheckOpNoThrow("android:manage_external_storage", android.os.Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        }

        @Override
        public Intent getSettingsIntent(Context context) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
    };

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (request != null) {
                request.onAnswer(this);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (request != null) {
                request.onAnswer(this);
            }
        }
    }
}
