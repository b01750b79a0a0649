// Stand-in for the host's product identifier: it finds a product of the host root by name or base code.
package com.mathworks.product.util;

import com.mathworks.install.InstalledProduct;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.jmi.Matlab;

public final class ProductIdentifier {

    private final String baseCode;

    private ProductIdentifier(final String baseCode) {
        this.baseCode = baseCode;
    }

    public static ProductIdentifier get(final String name) {
        for (InstalledProduct product : InstalledProductFactory.getInstalledProducts(Matlab.matlabRoot())) {
            if (product.getName().equals(name) || product.getBaseCode().equals(name)) {
                return new ProductIdentifier(product.getBaseCode());
            }
        }
        return null;
    }

    public String getBaseCode() {
        return baseCode;
    }
}
