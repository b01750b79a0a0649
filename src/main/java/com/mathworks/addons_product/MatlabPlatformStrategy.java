package com.mathworks.addons_product;

import com.mathworks.addons_common.InstalledAddon;

import java.util.Set;

/**
 * Get the set of InstalledAddons based on various platform-specific logic.
 *
 */
public interface MatlabPlatformStrategy
{
    /**
     * Add-ons visible on the current platform.
     */
    InstalledAddon[] getInstalledAddOns();

    /**
     * Should InstalledAddOns be "uninstallable"? (Only applicable on desktop)
     * @return true if uninstallable.
     */
    public boolean canUninstall();

    /**
     * Installation identifiers of the add-ons this strategy reports.
     */
    public Set<String> getInstallationIdentifiers();
}
