// Stand-in for the maker's permission library (arch.talent.permissions, not served by any
// registry): keeps the app's permission setup and builds requests.
package arch.talent.permissions;

import android.content.Context;

import arch.talent.permissions.spec.PermissionConfig;
import arch.talent.permissions.spec.PermissionGroup;
import arch.talent.permissions.spec.SettingsPermission;
import arch.talent.permissions.spec.SpecialPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    final List<SpecialPermission> specialPermissions = new ArrayList<>();
    final List<PermissionGroup> groups = new ArrayList<>();
    private Listener listener;

    /** Told of every answered request. */
    public interface Listener {
        default void onResult(List<String> granted, List<String> denied) {
        }
    }

    public static void init(PermissionConfig config) {
        List<SpecialPermission> special = new ArrayList<>();
        List<SettingsPermission> settings = new ArrayList<>();
        List<PermissionGroup> groups = new ArrayList<>();
        config.addSpecialPermissions(special);
        config.addSettingsPermissions(settings);
        config.addPermissionGroups(groups);
        INSTANCE.specialPermissions.clear();
        INSTANCE.specialPermissions.addAll(special);
        INSTANCE.specialPermissions.addAll(settings);
        INSTANCE.groups.clear();
        INSTANCE.groups.addAll(groups);
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void setPermissionListener(Listener listener) {
        this.listener = listener;
    }

    Listener getListener() {
        return listener;
    }

    public PermissionRequest.PermissionRequestBuilder request(Context context) {
        return new PermissionRequest.PermissionRequestBuilder(context);
    }
}
