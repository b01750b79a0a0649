// Stand-in for the host's documentation entry of one product.
package com.mathworks.helpsearch.product;

public class DocProduct {

    private final String displayName;

    public DocProduct(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
