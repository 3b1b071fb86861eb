/*
 * Exposes a static log call that takes a tag and a message.
 */
package app.util.locale;

public class ReportHelper {
    public static void log(String tag, String log) {
    }
}
