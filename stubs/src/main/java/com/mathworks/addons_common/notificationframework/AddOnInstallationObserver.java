// Stand-in for the host's interface that is told when an installed add-on changes.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;

public interface AddOnInstallationObserver {

    void notifyUpdated(InstalledAddon installedAddon);
}
