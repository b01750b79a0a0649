// The start: plays the host's Add-On Manager, which loads ProductManager and lists what it returns.
package com.mathworks.addons;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_product.ProductManager;

public final class AddOnManagerExample {

    private AddOnManagerExample() {
    }

    public static void main(final String[] args) {
        for (InstalledAddon addon : ProductManager.getInstance().getInstalled()) {
            System.out.println(addon.getName() + " | " + addon.getVersion() + " | " + addon.getDisplayType()
                + " | trial: " + addon.isTrial() + " | trial days remaining: " + addon.getTrialDaysRemaining()
                + " | " + addon.getInstallationIdentifier() + " | can uninstall: " + addon.canUninstall());
        }
    }
}
