// Stand-in for the online worker's annotation that names when the host calls a method.
package com.mathworks.matlabserver.connector.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConnectorLifecycle {

    Phase value();

    enum Phase {
        WORKER_STARTING
    }
}
