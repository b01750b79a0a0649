// Stand-in for the host's interface through which an add-on opens its documentation.
package com.mathworks.addons_common;

public interface DocumentationProvider {

    void callback();
}
