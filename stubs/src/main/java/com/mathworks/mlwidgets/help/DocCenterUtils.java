// Stand-in for the host's documentation centre: each installed product of the host root is documented
// under its name.
package com.mathworks.mlwidgets.help;

import com.mathworks.helpsearch.product.DocProduct;
import com.mathworks.install.InstalledProduct;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.jmi.Matlab;

public final class DocCenterUtils {

    private DocCenterUtils() {
    }

    public static DocProduct getDocProductForBaseCode(final String baseCode) {
        for (InstalledProduct product : InstalledProductFactory.getInstalledProducts(Matlab.matlabRoot())) {
            if (product.getBaseCode().equals(baseCode)) {
                return new DocProduct(product.getName());
            }
        }
        return null;
    }
}
