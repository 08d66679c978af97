/*
 * Checked exception whose only state is the caller's message, so callers must catch or declare it.
 */
package cl.dralarel.dlm.commons.tcp;

public class RemoteErrorException extends Exception {

	public RemoteErrorException(String msg) {
		super(msg);
	}
}
