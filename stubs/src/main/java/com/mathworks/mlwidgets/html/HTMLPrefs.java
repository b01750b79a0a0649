// Stand-in for the host's web proxy preferences, read from the system properties http.proxyHost,
// http.proxyPort, http.proxyUser and http.proxyPassword.
package com.mathworks.mlwidgets.html;

public final class HTMLPrefs {

    private HTMLPrefs() {
    }

    public static boolean getUseProxy() {
        return getProxyHost() != null;
    }

    public static String getProxyHost() {
        return System.getProperty("http.proxyHost");
    }

    public static String getProxyPort() {
        return System.getProperty("http.proxyPort");
    }

    public static boolean getUseProxyAuthentication() {
        return getProxyUsername() != null;
    }

    public static String getProxyUsername() {
        return System.getProperty("http.proxyUser");
    }

    public static String getProxyPassword() {
        return System.getProperty("http.proxyPassword");
    }
}
