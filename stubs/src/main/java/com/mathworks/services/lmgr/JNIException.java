// Stand-in for the host's failure of the native licence manager.
package com.mathworks.services.lmgr;

public class JNIException extends Exception {

    public JNIException(final String message) {
        super(message);
    }
}
