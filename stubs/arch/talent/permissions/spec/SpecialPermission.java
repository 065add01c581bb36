// Stand-in for the maker's permission library (arch.talent.permissions): a permission that is not
// asked for in the runtime dialog but granted on a system screen, which the intent opens.
package arch.talent.permissions.spec;

import android.content.Context;
import android.content.Intent;

public abstract class SpecialPermission {
    /** The manifest name of the permission. */
    public abstract String getPermission();

    public abstract boolean isGranted(Context context);

    public abstract Intent getSettingsIntent(Context context);
}
