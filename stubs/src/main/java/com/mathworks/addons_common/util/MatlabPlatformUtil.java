// Stand-in for the host's platform check: the system property host.online=true makes it the online worker.
package com.mathworks.addons_common.util;

public final class MatlabPlatformUtil {

    private MatlabPlatformUtil() {
    }

    public static boolean isMatlabOnline() {
        return Boolean.getBoolean("host.online");
    }
}
