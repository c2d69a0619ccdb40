// Stand-in for the base library: what the container offers a session.
package com.solvozo.base.server;

import java.security.Principal;

public interface IContainerServices {

    Principal getUserPrincipal();

    boolean isUserInRole(String rolename);

    String[] getInitParameterNames();

    String getInitParameter(String name);

    void setAttribute(String name, Object value);

    Object getAttribute(String name);
}
