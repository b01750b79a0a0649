// Stand-in for the host's list of installed products: it reads <root>/installed_products.txt, one
// product a line, as baseCode|name|version|installedDateMillis.
package com.mathworks.install_impl;

import com.mathworks.install.InstalledProduct;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class InstalledProductFactory {

    private InstalledProductFactory() {
    }

    public static Collection<InstalledProduct> getInstalledProducts(final String root) {
        final List<InstalledProduct> products = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(root, "installed_products.txt"))) {
                if (!line.isBlank()) {
                    final String[] fields = line.trim().split("\\|");
                    products.add(new InstalledProduct(fields[0], fields[1], fields[2], Long.valueOf(fields[3])));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return products;
    }
}
