/*
 * Supplies the five entries of the popup menu, each pairing a drawable, a string resource and a
 * click action that calls one method of the listener passed to getItems.
 */
package de.i42.notfallapp2.more;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.utils.more.MoreItem;

public class MorePopupDataSource {

    public MoreItem[] getItems(MorePopupListener listener) {
        // A new array is built on every call; each lambda ignores its item argument and only
        // captures the listener.
        return new MoreItem[]{
                new MoreItem(R.drawable.ic_more_settings, R.string.more_popup_settings, item -> listener.onSettingsClick()),
                new MoreItem(R.drawable.ic_more_about_app, R.string.more_popup_about_app, item -> listener.onAboutAppClick()),
                new MoreItem(R.drawable.ic_more_about_us, R.string.more_popup_about_us, item -> listener.onAboutUsClick()),
                new MoreItem(R.drawable.ic_more_imprint, R.string.more_popup_imprint, item -> listener.onImprintClick()),
                new MoreItem(R.drawable.ic_more_logout, R.string.more_popup_logout, item -> listener.onLogoutClick()),
        };
    }
}
