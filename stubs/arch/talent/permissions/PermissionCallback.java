// Stand-in for the maker's permission library (arch.talent.permissions): the answer to one
// permission request. onCancelled is called when the user closes the request dialog without
// asking.
package arch.talent.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class PermissionCallback {
    /** always is true when every requested permission is granted. */
    public abstract void onGranted(int requestCode, @NonNull List<String> permissions, boolean always);

    public abstract void onDenied(int requestCode, @NonNull List<String> granted, @NonNull List<String> denied);

    public void onCancelled(int requestCode) {
    }
}
