// Stand-in for the host's record of one installed product.
package com.mathworks.install;

public class InstalledProduct {

    private final String baseCode;
    private final String name;
    private final String version;
    private final Long installedDate;

    public InstalledProduct(final String baseCode, final String name, final String version, final Long installedDate) {
        this.baseCode = baseCode;
        this.name = name;
        this.version = version;
        this.installedDate = installedDate;
    }

    public String getBaseCode() {
        return baseCode;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Long getInstalledDate() {
        return installedDate;
    }
}
