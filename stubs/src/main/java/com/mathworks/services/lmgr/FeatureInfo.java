// Stand-in for the host's licence feature: its name and its expiry date as dd-MMM-yyyy.
package com.mathworks.services.lmgr;

public class FeatureInfo {

    private final String featureName;
    private final String expirationDate;

    public FeatureInfo(final String featureName, final String expirationDate) {
        this.featureName = featureName;
        this.expirationDate = expirationDate;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
