// Stand-in for the host installer's platform: this machine.
package com.mathworks.instutil;

import com.mathworks.util.PlatformInfo;

public class PlatformImpl implements Platform {

    @Override
    public boolean isWindows() {
        return PlatformInfo.isWindows();
    }

    @Override
    public String getArchString() {
        return MachineInfo.getArch();
    }
}
