/*
 * Holds one P2P server's settings; with no setters, values stay as constructed.
 */
package com.mm.buss.oem;

/**
 * A P2P server: its address, password, web services address and port.
 */
public class P2PInfo {

	private String mP2PServer;
	private String mPassword;
	private String mWebservices;
	private int mPort;

	/**
	 * Short form for a server without login data: empty password and port 0.
	 */
	public P2PInfo(String p2pServer, String webservices) {
		this(p2pServer, "", webservices, 0);
	}

	public P2PInfo(String p2pServer, String password, String webservices, int port) {
		mP2PServer = p2pServer;
		mPassword = password;
		mWebservices = webservices;
		mPort = port;
	}

	public String getP2PServer() {
		return mP2PServer;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getWebservices() {
		return mWebservices;
	}

	public int getPort() {
		return mPort;
	}
}
