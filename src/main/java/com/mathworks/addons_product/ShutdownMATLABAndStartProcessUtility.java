package com.mathworks.addons_product;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.util.event.GlobalEventManager;

import java.util.concurrent.Callable;

/**
 * A utility class to shutdown MATLAB and start a process
 */
public class ShutdownMATLABAndStartProcessUtility {

    // Private constructor, we don't want anyone creating an instance of this class
    private ShutdownMATLABAndStartProcessUtility() {
    }

    /**
     * Shuts down MATLAB and starts a process
     * @param commandBuilder Configuration for the process to be started
     */
    public static void shutdownMatlabAndStartProcess(CommandBuilder commandBuilder) {
        // The listener must be registered before the close starts so the shutdown event can launch
        // the command; the reverse order could miss the event.
        initListener(commandBuilder.getCommand());
        closeMatlab();
    }

    private static void closeMatlab() {
        // The close attempt can be canceled, which is why initListener also registers an
        // exit-canceled predicate.
        MatlabDesktopServices.getDesktop().attemptClose();
    }

    private static void initListener(String[] command) {
        final GlobalEventListenerToStartAProcess matlabShutdownListenerToStartAProcess = new GlobalEventListenerToStartAProcess(command);
        GlobalEventManager.addListener("shutdown", matlabShutdownListenerToStartAProcess);
        // If the exit is canceled, the listener is removed so a later, unrelated shutdown does not
        // launch the command.
        Matlab.registerExitCanceledPredicate(new Callable<Boolean>() {
            @SuppressWarnings("unused")
            public Boolean call() throws Exception {
                removeMatlabShutdownListenerToStartAProcess(matlabShutdownListenerToStartAProcess);
                return true;
            }
        });
    }

    private static void removeMatlabShutdownListenerToStartAProcess(GlobalEventListenerToStartAProcess listenerToStartAProcess) {
        GlobalEventManager.removeListener(listenerToStartAProcess);
    }
}
