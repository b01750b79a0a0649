// Stand-in for the host's Add-On Explorer launcher: it prints what it is asked to open.
package com.mathworks.addons;

import com.mathworks.addons_common.OpenUrlMessage;

public final class AddonsLauncher {

    private AddonsLauncher() {
    }

    public static void openUrlInExplorer(final OpenUrlMessage message) {
        System.out.println("Add-On Explorer opens " + message.getUrl() + " in context " + message.getContext()
            + " with tag " + message.getPostMessageTag());
    }
}
