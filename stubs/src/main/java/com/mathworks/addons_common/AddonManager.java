// Stand-in for the host's interface of an add-on type's manager, as ProductManager implements it.
package com.mathworks.addons_common;

import com.mathworks.addons_common.notificationframework.AddOnInstallationObserver;

public interface AddonManager {

    InstalledAddon[] getInstalled();

    String getAddonTypeServiced();

    void addAddOnInstallationObserver(AddOnInstallationObserver observer);

    void installUpdateInAddOnManager(String targetVersion) throws Exception;

    void updateInAddOnManager(UpdateMetadata[] updateMetadata);

    void refreshAndNotify(String baseCode) throws Exception;
}
