// Stand-in for the maker's permission library (arch.talent.permissions, not served by any
// registry): the permissions the app handles outside the runtime-permission dialog.
package arch.talent.permissions.spec;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionConfig {
    /** Permissions granted on a special system screen, such as drawing over other apps. */
    void addSpecialPermissions(@NonNull List<SpecialPermission> permissions);

    /** Runtime permissions that are asked for together; none by default. */
    default void addPermissionGroups(@NonNull List<PermissionGroup> permissions) {
    }

    /** Permissions granted in a page of the Settings app, such as usage access. */
    void addSettingsPermissions(@NonNull List<SettingsPermission> permissions);
}
