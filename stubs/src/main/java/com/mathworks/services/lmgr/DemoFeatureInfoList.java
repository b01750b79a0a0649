// Stand-in for the host's list of demo (trial) licence features: empty unless a test's own call adds one.
package com.mathworks.services.lmgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DemoFeatureInfoList extends FeatureInfoList {

    private static final List<FeatureInfo> FEATURES = new CopyOnWriteArrayList<>();

    public DemoFeatureInfoList() {
        super(FEATURES);
    }

    public static void add(final FeatureInfo featureInfo) {
        FEATURES.add(featureInfo);
    }

    public static void invalidateCache() {
        FEATURES.clear();
    }
}
