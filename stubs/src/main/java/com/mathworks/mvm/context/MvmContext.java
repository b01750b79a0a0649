// Stand-in for the host's access to its running engine.
package com.mathworks.mvm.context;

import com.mathworks.mvm.MVM;

public final class MvmContext {

    private static final MVM ENGINE = new MVM();

    private MvmContext() {
    }

    public static MVM get() {
        return ENGINE;
    }
}
