// Stand-in for the host's desktop. Closing it prints that it closes and fires the shutdown event; the
// process itself goes on.
package com.mathworks.mlservices;

import com.mathworks.util.event.GlobalEventManager;

public final class MatlabDesktopServices {

    private static final Desktop DESKTOP = new Desktop();

    private MatlabDesktopServices() {
    }

    public static Desktop getDesktop() {
        return DESKTOP;
    }

    public static final class Desktop {

        public void attemptClose() {
            System.out.println("Desktop closes");
            GlobalEventManager.fireEvent("shutdown");
        }
    }
}
