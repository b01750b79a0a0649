// Stand-in for the host's preferences: a preference is the system property of its key.
package com.mathworks.services;

public final class Prefs {

    private Prefs() {
    }

    public static String getStringPref(final String key, final String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
