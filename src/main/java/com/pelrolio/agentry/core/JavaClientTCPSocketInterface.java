package com.pelrolio.agentry.core;

/**
 * A TCP socket the platform gives the core. Every call returns at once; the outcome reaches the
 * socket's JavaClientTCPSocketInterop.
 */
public interface JavaClientTCPSocketInterface {

	public void connect(String servername, int port, boolean fstartreading);

	public void tlsHandshake(String servername, int port);

	public void write(byte[] buffer, int bufferlen);

	public void close();

}
