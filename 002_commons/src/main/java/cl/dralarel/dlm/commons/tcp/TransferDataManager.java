package cl.dralarel.dlm.commons.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends and receives instruction ids and strings over the given socket.
 */
public class TransferDataManager {

	private DataInputStream input;
	private DataOutputStream output;

	public TransferDataManager(Socket socket) throws IOException {
		input = new DataInputStream(socket.getInputStream());
		output = new DataOutputStream(socket.getOutputStream());
	}

	public void putInstruction(int instruction) throws IOException {
		output.writeInt(instruction);
		output.flush();
	}

	public int getInstruction() throws IOException {
		return input.readInt();
	}

	public void putString(String string) throws IOException {
		output.writeUTF(string);
		output.flush();
	}

	/**
	 * @throws java.io.EOFException when the other side closed the connection
	 */
	public String getString() throws IOException {
		return input.readUTF();
	}
}
