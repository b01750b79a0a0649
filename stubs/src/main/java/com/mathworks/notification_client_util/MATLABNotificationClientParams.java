// Stand-in for the host's notification client settings: the entitlement id is the system property
// host.entitlementId.
package com.mathworks.notification_client_util;

public final class MATLABNotificationClientParams {

    private MATLABNotificationClientParams() {
    }

    public static String getEntitlementID() {
        return System.getProperty("host.entitlementId");
    }
}
