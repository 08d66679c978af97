package cl.dralarel.dlm.desktop.entities;

import java.io.Serializable;

/**
 * A DLM the desktop connects to, as kept in the device lists.
 */
public class Device implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String ip;
	private String port;

	public Device(String name, String ip, String port) {
		this.name = name;
		this.ip = ip;
		this.port = port;
	}

	public String getIP() {
		return ip;
	}

	public String getPort() {
		return port;
	}
}
