// Stand-in for the host's log: it writes to standard error.
package com.mathworks.util;

public final class Log {

    private Log() {
    }

    public static void log(final String message) {
        System.err.println(message);
    }

    public static void logException(final Throwable exception) {
        exception.printStackTrace();
    }
}
