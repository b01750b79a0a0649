// Stand-in for the online worker's registry of client services; it holds one user manager.
package com.mathworks.matlabserver.workercommon.client;

import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;

public final class ClientServiceRegistryFactory {

    private static final ClientServiceRegistryFacade FACADE = new ClientServiceRegistryFacade();

    private ClientServiceRegistryFactory() {
    }

    public static ClientServiceRegistryFacade getClientServiceRegistryFacade() {
        return FACADE;
    }

    public static final class ClientServiceRegistryFacade {

        private final UserManager userManager = new UserManager();

        public UserManager getUserManager() {
            return userManager;
        }
    }
}
