/*
 * Maps a two-letter country code to a flag image resource id, compared case-insensitively,
 * returning 0 when the code is null or not listed so callers can treat 0 as no image.
 */
package app.util.locale;

import com.zaldetia.tapswiftvpn.R;

public class FlagHelper {
    public static int getFlagResource(String countryCode) {
        // Null is checked first because equalsIgnoreCase is called on the code itself.
        if (countryCode == null) {
            return 0;
        }
        // Branches are tested top to bottom and the first match wins; for example "DE" fails each
        // earlier test and returns the Germany image.
        if (countryCode.equalsIgnoreCase("us")) {
            return R.mipmap.ic_flag_united_states;
        } else if (countryCode.equalsIgnoreCase("ca") || countryCode.equalsIgnoreCase("ca")) {
            return R.mipmap.ic_flag_canada;
        } else if (countryCode.equalsIgnoreCase("au")) {
            return R.mipmap.ic_flag_australia;
        } else if (countryCode.equalsIgnoreCase("ru")) {
            return R.mipmap.ic_flag_russia;
        } else if (countryCode.equalsIgnoreCase("uk") || countryCode.equalsIgnoreCase("gb")) {
            return R.mipmap.ic_flag_united_kingdom;
        } else if (countryCode.equalsIgnoreCase("ru")) {
            return R.mipmap.ic_flag_russia;
        } else if (countryCode.equalsIgnoreCase("fi")) {
            return R.mipmap.ic_flag_finland;
        } else if (countryCode.equalsIgnoreCase("de")) {
            return R.mipmap.ic_flag_germany;
        } else if (countryCode.equalsIgnoreCase("it")) {
            return R.mipmap.ic_flag_italy;
        } else if (countryCode.equalsIgnoreCase("jp")) {
            return R.mipmap.ic_flag_japan;
        } else if (countryCode.equalsIgnoreCase("nl")) {
            return R.mipmap.ic_flag_netherlands;
        } else if (countryCode.equalsIgnoreCase("pl")) {
            return R.mipmap.ic_flag_poland;
        } else if (countryCode.equalsIgnoreCase("ru")) {
            return R.mipmap.ic_flag_russia;
        } else if (countryCode.equalsIgnoreCase("sg")) {
            return R.mipmap.ic_flag_singapore;
        } else if (countryCode.equalsIgnoreCase("kr")) {
            return R.mipmap.ic_flag_south_korea;
        } else if (countryCode.equalsIgnoreCase("es")) {
            return R.mipmap.ic_flag_spain;
        } else if (countryCode.equalsIgnoreCase("vn")) {
            return R.mipmap.ic_flag_vietnam;
        } else if (countryCode.equalsIgnoreCase("ml")) {
            return R.mipmap.ic_flag_unknown_mali;
        } else if (countryCode.equalsIgnoreCase("fr")) {
            return R.mipmap.ic_flag_france;
        } else if (countryCode.equalsIgnoreCase("lu")) {
            return R.mipmap.ic_flag_luxemburg;
        } else if (countryCode.equalsIgnoreCase("ua")) {
            return R.mipmap.ic_flag_ukraine;
        }

        // Reached for any code with no branch, such as "br", giving the same 0 as null input.
        return 0;
    }
}
