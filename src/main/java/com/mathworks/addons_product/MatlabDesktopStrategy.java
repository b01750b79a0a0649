package com.mathworks.addons_product;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.install.InstalledProduct;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * get the set of InstalledAddons based on what is in the InstalledProductCollection.
 *
 */
final class MatlabDesktopStrategy implements MatlabPlatformStrategy
{
    @Override
    public InstalledAddon[] getInstalledAddOns()
    {
        // Get InstalledProducts according to the desktop logic:
        Collection<InstalledProduct> installedProducts = ProductManagerUtils.fetchInstalledProducts();
        Map<String, InstalledProduct> installedProductMap = new HashMap<>();
        for (InstalledProduct installedProduct : installedProducts)
        {
            // Keyed by base code, so a later product with the same base code replaces an earlier
            // one.
            installedProductMap.put(installedProduct.getBaseCode(), installedProduct);
        }
        
        // Cache installed products for future operations:
        ProductManager.setInstalledProductMap(installedProductMap);

        // Convert InstalledProducts to InstalledAddons:
        return ProductManager.convertInstalledProductsToInstalledAddOnsCollection(installedProductMap.values());
    }

    @Override
    public boolean canUninstall()
    {
        // Desktop add-ons may be uninstalled, unlike on MATLAB Online.
        return true;
    }

    @Override
    public Set<String> getInstallationIdentifiers()
    {
        // Reads the cached map that getInstalledAddOns stores, rather than fetching products
        // again.
        return ProductManager.getInstallationIdentifiersFromLocalInstalledProductsCache();
    }
}
