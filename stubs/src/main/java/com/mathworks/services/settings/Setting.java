// Stand-in for the host's settings entry: it keeps its value in memory.
package com.mathworks.services.settings;

public final class Setting<T> {

    private volatile T value;

    public void set(final T newValue)
        throws SettingNotFoundException, SettingTypeException, SettingAccessException, SettingValidationException {
        value = newValue;
    }
}
