// Stand-in for the host installer's machine facts: the folder name under bin/ for this machine,
// made from os.name and os.arch, e.g. linux-amd64.
package com.mathworks.instutil;

import java.util.Locale;

public final class MachineInfo {

    private MachineInfo() {
    }

    public static String getArch() {
        final String system = System.getProperty("os.name").split(" ")[0].toLowerCase(Locale.ROOT);
        return system + "-" + System.getProperty("os.arch");
    }
}
