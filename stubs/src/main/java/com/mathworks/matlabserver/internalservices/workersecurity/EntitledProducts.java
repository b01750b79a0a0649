// Stand-in for the online worker's list of the products the signed-in user is entitled to.
package com.mathworks.matlabserver.internalservices.workersecurity;

public final class EntitledProducts {

    private final String[] entitledProducts;

    EntitledProducts(final String[] entitledProducts) {
        this.entitledProducts = entitledProducts;
    }

    public String[] getEntitledProducts() {
        return entitledProducts;
    }
}
