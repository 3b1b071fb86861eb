/*
 * Picks a display name for a VPN node: the entry in its names map for the current language, then
 * its plain name, then "Default"; a null node gives an empty string.
 */
package app.util.locale;

import android.content.Context;

import com.zaldetia.tapswiftvpn.models.VpnNode;

public class NodeNameHelper {
    public static String getNodeName(VpnNode node, Context context) {
        if (node == null) {
            return "";
        }

        String lang = LocaleHelper.getLanguage(context);

        String name = null;
        if (node.getNames() != null) {
            name = node.getNames().get(lang);
        }

        if (name == null) {
            name = node.getName();
        }

        return name == null ? "Default" : name;
    }
}
