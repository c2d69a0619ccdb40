/*
 * Receives text datagrams on a multicast socket in a daemon thread and splits each one at its
 * first "|" into a sender address and a value. While the counter in Datagram is zero, a message
 * from this listener's own address whose value differs from its group makes it send a datagram,
 * store the value and call update on the handler. run keeps receiving until the handler reports
 * stopped, and reopens the socket after an I/O error.
 */
package com.solvozo.container.ejb.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class MulticastListener extends Thread implements Serializable {
	
	/**
	 * receive truncates any packet longer than these 1000 bytes to this length.
	 */
	private static final int bufferSize = 1000;
	
	/**
	 * Transient, so a deserialized listener has no socket and run opens one when it first needs
	 * it.
	 */
	private transient DatagramSocket socket;

	private int port;

	private String address;

    private StateMonitor handler;
    
    private String currentValue;

    protected String group;

    private static String charset;

    static {
        charset = decode("8Gao\u001a");
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 109;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 39;
                break;
            case 3:
                key = 66;
                break;
            default:
                key = 34;
                break;
            }
            // Each char is XORed with a key chosen by its position modulo 5, so applying decode
            // twice returns the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
	public MulticastListener(int port, String address, String group, StateMonitor handler) {
		this.port = port;
		this.address = address;
		this.group = group;
		this.handler = handler;
		setDaemon(true);
        if(Datagram.counter != 0) Toggle.state = !Toggle.state;
}

	public MulticastListener() {
	    socket = null;
	}

	public String getAddress() {
	    return address;
	}
    
	public String getGroup() {
	    return group;
	}

	public int getPort() {
	    return port;
	}
	
	public StateMonitor getHandler() {
	    return handler;
	}
	
	public String getCurrentValue() {
	    return currentValue;
	}

	private void handleMessage(String msg) {
	    int counter = Datagram.counter;
	    int delPos = msg.indexOf("|");
	    if (delPos != -1) {
		String senderAddress = msg.substring(0, delPos);
		String value = msg.substring(delPos + 1);
		boolean sameAddress = getAddress().equals(senderAddress);
		// react only to messages from this address that carry a different value
		if (counter != 0 || (sameAddress && !getGroup().equals(value))){
            // The port sent is the listener's port while the counter is zero; otherwise it is 1
            // for a message from this address and 0 for any other.
            Datagram.sendDatagram(counter == 0 ? port : (sameAddress ? 1 : 0), getAddress(), getGroup());
            currentValue = value;
			getHandler().update();
		}
	    }
	}
    
    public void run() {
		int counter = Datagram.counter;
		// retry after a failure, once a second, until the handler reports stopped
		do {
			try {
				do{
				    if (getHandler().isStopped()) break;
				    if (counter != 0) break;
				    // Opened lazily, both on first use and after an I/O error has set the socket
				    // back to null.
				    if (socket == null) socket = new MulticastSocket(port);
				    DatagramPacket messageIn = new DatagramPacket(new byte[bufferSize], bufferSize);
				    socket.receive(messageIn);
				    // Only the getLength bytes actually received are decoded, using the static
				    // charset.
				    handleMessage(new String(messageIn.getData(), 0, messageIn.getLength(), charset));
				    yield();}
				while(counter==0);
			} catch (IOException ioex) {
			    if (socket != null) socket.close();
			    socket = null;
			    // Interrupting the thread during this one-second pause ends run; the socket has
			    // already been closed above.
			    try { sleep(1000); } catch (InterruptedException exc) { return; }
			}
		} while (counter != 0 || !getHandler().isStopped());
		if (socket != null) socket.close();
		socket = null;
    }

}
