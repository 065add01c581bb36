// Stand-in for the maker's permission library (arch.talent.permissions): a special permission
// whose screen is a page of the Settings app.
package arch.talent.permissions.spec;

public abstract class SettingsPermission extends SpecialPermission {
}
