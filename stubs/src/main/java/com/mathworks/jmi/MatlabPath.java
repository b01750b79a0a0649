// Stand-in for the host's path service: the current folder is this process's.
package com.mathworks.jmi;

public final class MatlabPath {

    private MatlabPath() {
    }

    public static String getCWD() {
        return System.getProperty("user.dir");
    }
}
