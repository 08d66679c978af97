/*
 * Checked exception whose only state is the caller's message, so callers must catch or declare it.
 */
package cl.dralarel.dlm.commons.tcp;

public class DataTypeException extends Exception {

	public DataTypeException(String message) {
		super(message);
	}
}
