package cl.quaveren.serialization;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects in files by Java serialization. A file holds one stream: objectToFile starts it
 * and appendObjectToFile adds objects to its end, so fileToObjects reads them back in order.
 */
public class ObjectPersister<T> {

	/**
	 * Replaces the file with a stream holding only the object; missing folders are created.
	 */
	public void objectToFile(T object, File file) throws IOException {
		createParent(file);
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
			oos.writeObject(object);
		}
	}

	/**
	 * Adds the object to the end of the file's stream, starting the stream if the file is empty.
	 */
	public void appendObjectToFile(T object, File file) throws IOException {
		if (!file.exists() || file.length() == 0) {
			objectToFile(object, file);
			return;
		}
		try (ObjectOutputStream oos = new AppendingObjectOutputStream(new FileOutputStream(file, true))) {
			oos.writeObject(object);
		}
	}

	/**
	 * @return the first object of the file
	 */
	@SuppressWarnings("unchecked")
	public T fileToObject(File file) throws IOException, ClassNotFoundException {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			return (T) ois.readObject();
		}
	}

	/**
	 * @return every object of the file, in the order they were written
	 */
	@SuppressWarnings("unchecked")
	public List<T> fileToObjects(File file) throws IOException, ClassNotFoundException {
		List<T> objects = new ArrayList<T>();
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			while (true) {
				objects.add((T) ois.readObject());
			}
		} catch (EOFException e) {
			// end of the stream
		}
		return objects;
	}

	private static void createParent(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/**
	 * Continues an existing stream: no second header is written.
	 */
	private static class AppendingObjectOutputStream extends ObjectOutputStream {

		AppendingObjectOutputStream(OutputStream out) throws IOException {
			super(out);
		}

		@Override
		protected void writeStreamHeader() throws IOException {
			reset();
		}
	}
}
