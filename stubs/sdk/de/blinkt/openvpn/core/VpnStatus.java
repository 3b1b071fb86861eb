// Stand-in for the OpenVPN client library (ics-openvpn), whose native tunnel can't run here: the
// status log, kept in the given cache folder.
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {
    public static File logCacheDir;

    /** Keeps the folder that the status log is written to. */
    public static void initLogCache(File cacheDir) {
        logCacheDir = cacheDir;
    }
}
