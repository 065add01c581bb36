// Stand-in for the maker's permission library (arch.talent.permissions): runtime permissions that
// are asked for together.
package arch.talent.permissions.spec;

public abstract class PermissionGroup {
    public abstract String[] getPermissions();
}
