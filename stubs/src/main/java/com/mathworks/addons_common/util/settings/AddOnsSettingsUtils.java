// Stand-in for the host's Add-On Manager settings: each setting is kept in memory by its name.
package com.mathworks.addons_common.util.settings;

import com.mathworks.services.settings.Setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AddOnsSettingsUtils {

    private static final Map<String, Setting<?>> SETTINGS = new ConcurrentHashMap<>();

    private AddOnsSettingsUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Setting<T> getSetting(final Class<T> type, final String name) {
        return (Setting<T>) SETTINGS.computeIfAbsent(name, key -> new Setting<T>());
    }
}
