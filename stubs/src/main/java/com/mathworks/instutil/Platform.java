// Stand-in for the host installer's view of the platform it runs on.
package com.mathworks.instutil;

public interface Platform {

    boolean isWindows();

    String getArchString();
}
