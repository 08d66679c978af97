package cl.dralarel.dlm.commons.data;

import java.io.Serializable;

/**
 * One enciphered DLMData record, as the strings of ObjectCipherRSA.
 */
public class DataStringBuffer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] data;

	public DataStringBuffer(String[] data) {
		this.data = data;
	}

	public String[] getData() {
		return data;
	}
}
