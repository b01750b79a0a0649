// Stand-in for the host's list of licence features. With no licence manager here, a list holds only
// what a test's own call adds; no setting, file or start fills it.
package com.mathworks.services.lmgr;

import java.util.List;

public abstract class FeatureInfoList {

    private final List<FeatureInfo> features;

    protected FeatureInfoList(final List<FeatureInfo> features) {
        this.features = features;
    }

    public List<FeatureInfo> getData() {
        return features;
    }
}
