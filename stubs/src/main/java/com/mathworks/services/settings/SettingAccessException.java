// Stand-in for the host's settings failure of that name; the in-memory stand-in never throws it.
package com.mathworks.services.settings;

public class SettingAccessException extends Exception {
}
