package cl.dralarel.dlm.commons.user;

import java.io.Serializable;

/**
 * An account of the DLM: its name and its password as MD5 hex.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String password;

	public User(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
