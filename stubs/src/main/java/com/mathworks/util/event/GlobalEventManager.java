// Stand-in for the host's global events: listeners registered by event name, called when it fires.
package com.mathworks.util.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GlobalEventManager {

    private record Registration(String eventName, GlobalEventListener listener) {
    }

    private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();

    private GlobalEventManager() {
    }

    public static void addListener(final String eventName, final GlobalEventListener listener) {
        REGISTRATIONS.add(new Registration(eventName, listener));
    }

    public static void removeListener(final GlobalEventListener listener) {
        REGISTRATIONS.removeIf(registration -> registration.listener() == listener);
    }

    public static void fireEvent(final String eventName) {
        for (Registration registration : REGISTRATIONS) {
            if (registration.eventName().equals(eventName)) {
                registration.listener().actionPerformed(eventName);
            }
        }
    }
}
