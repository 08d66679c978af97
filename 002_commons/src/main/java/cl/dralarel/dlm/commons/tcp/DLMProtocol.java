package cl.dralarel.dlm.commons.tcp;

import java.io.IOException;
import java.net.Socket;

/**
 * Support the data traffics over the given socket
 * 
 */
public class DLMProtocol extends TransferDataManager {

	public DLMProtocol(Socket socket) throws IOException {
		super(socket);
	}

}
