// Stand-in for the online worker's sign-in and entitlement service. Nobody is signed in here: it gives
// no supported and no entitled products unless a test's own call sets them.
package com.mathworks.matlabserver.internalservices.workersecurity;

public final class UserManager {

    private volatile String[] supportedProducts = new String[0];
    private volatile EntitledProducts entitledProducts = new EntitledProducts(new String[0]);

    public String[] getSupportedProducts(final String filterLevel) {
        return supportedProducts;
    }

    public EntitledProducts getEntitledProducts() {
        return entitledProducts;
    }

    public void setSupportedProducts(final String... products) {
        supportedProducts = products;
    }

    public void setEntitledProducts(final String... products) {
        entitledProducts = new EntitledProducts(products);
    }
}
