/*
 * Callbacks for the five menu entries, one per entry, called from MorePopupDataSource's click
 * actions.
 */
package de.i42.notfallapp2.more;

public interface MorePopupListener {
    void onSettingsClick();
    void onAboutAppClick();
    void onAboutUsClick();
    void onImprintClick();
    void onLogoutClick();
}
