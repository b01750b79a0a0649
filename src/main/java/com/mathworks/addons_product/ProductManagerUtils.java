/*
 * Helpers for ProductManager: an installation identifier that joins base code, version and install
 * time with "|", the MATLAB root, and the installed products read from a root that a preference
 * can replace.
 */
package com.mathworks.addons_product;

import com.mathworks.install.InstalledProduct;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.Prefs;

import java.util.Collection;

class ProductManagerUtils {

    /**
     * Gives, for example, "SL|<version>|<millis>"; because of string concatenation, a null field
     * appears as "null".
     */
    static String generateInstallationIdentifier(final InstalledProduct installedProduct) {
        final String baseCode = installedProduct.getBaseCode();
        final String version = installedProduct.getVersion();
        final Long installedDate = installedProduct.getInstalledDate();

        return baseCode + "|"
                + version + "|"
                + installedDate;
    }

    static String getMatlabRoot() {
        return Matlab.matlabRoot();
    }

    @SuppressWarnings("deprecated.InstalledProductFactory.rule")
    static Collection<InstalledProduct> fetchInstalledProducts() {
        //The value is used in test cases.
        String matlabRoot = Prefs.getStringPref("installedProductDirForTest", getMatlabRoot());

        return InstalledProductFactory.getInstalledProducts(matlabRoot);
    }
}
