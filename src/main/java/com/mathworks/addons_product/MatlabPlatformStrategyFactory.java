package com.mathworks.addons_product;

import com.mathworks.addons_common.util.MatlabPlatformUtil;

final class MatlabPlatformStrategyFactory
{
    private MatlabPlatformStrategyFactory()
    {
    }

    public static MatlabPlatformStrategy createStrategyForCurrentPlatform()
    {
        // MATLAB Online always shares one lazily created instance, while the desktop gets a new
        // strategy on every call.
        return MatlabPlatformUtil.isMatlabOnline() ? MatlabOnlineStrategy.getInstance() : new MatlabDesktopStrategy();
    }
}
