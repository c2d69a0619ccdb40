package com.solvozo.container.ejb.server;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

// Remote interface of the adapter bean: takes a block of encoded requests, returns the encoded replies.
public interface EjbContainerAdapter extends EJBObject {

    byte[] processRequests(byte[] requests) throws RemoteException;
}
