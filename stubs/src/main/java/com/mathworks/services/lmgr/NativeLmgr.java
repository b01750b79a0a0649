// Stand-in for the host's native licence manager. There is no licence manager here, so it always refuses.
package com.mathworks.services.lmgr;

public class NativeLmgr {

    private final String binDirPath;

    public NativeLmgr(final String binDirPath) {
        this.binDirPath = binDirPath;
    }

    public String getEntitlementId() throws JNIException {
        throw new JNIException("No licence manager is available in " + binDirPath);
    }
}
