// Stand-in for the host's engine interface: the root folder is the system property host.root, else
// the current folder.
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Matlab {

    private static final List<Callable<Boolean>> EXIT_CANCELED_PREDICATES = new CopyOnWriteArrayList<>();

    private Matlab() {
    }

    public static String matlabRoot() {
        return System.getProperty("host.root", System.getProperty("user.dir"));
    }

    public static void registerExitCanceledPredicate(final Callable<Boolean> predicate) {
        EXIT_CANCELED_PREDICATES.add(predicate);
    }
}
