/*
 * Home interface through which clients create the adapter bean's remote objects.
 */
package com.solvozo.container.ejb.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EjbContainerAdapterHome extends EJBHome {

    EjbContainerAdapter create() throws CreateException, RemoteException;
}
