package cl.dralarel.dlm.commons.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/**
 * Esta clase es la encargada de encriptar y desencriptar objetos con el
 * algoritmo RSA.
 */
public class ObjectCipherRSA {

	/**
	 * Este método encripta un objeto en un arreglo de BigIntegers utilizando el
	 * algoritmo RSA.
	 * 
	 * @param object
	 *            Objeto a encriptar.
	 * @param bigNumber
	 *            Módulo RSA.
	 * @param publicKey
	 *            Llave publica.
	 * @return Arreglo encriptado.
	 * @throws IOException
	 *             En caso de que ocurra algún error con el método
	 *             <i>writeObject</i>.
	 */
	public static BigInteger[] encryptBigInteger(Object object, BigInteger bigNumber, BigInteger publicKey)
			throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);

		oos.writeObject(object);

		// Se obtiene la representación serializada del objeto en memoria por
		// medio de un ByteArrayOutputStream, cuyo destino es un arreglo de
		// bytes.

		byte[] temp = new byte[1];
		byte[] byteArray = bos.toByteArray();
		BigInteger[] bigdigitos = new BigInteger[byteArray.length];

		for (int i = 0; i < bigdigitos.length; i++) {
			temp[0] = byteArray[i];
			bigdigitos[i] = new BigInteger(1, temp);
		}

		// Cada byte del arreglo se convierte en un BigInteger positivo; todo el
		// cálculo criptográfico siguiente se realiza byte a byte sobre estos
		// valores.

		// Criptografía RSA
		BigInteger[] encriptado = new BigInteger[bigdigitos.length];
		for (int i = 0; i < bigdigitos.length; i++) {
			encriptado[i] = bigdigitos[i].modPow(publicKey, bigNumber);
		}

		// cerrar los streams
		bos.close();
		oos.close();

		return encriptado;
	}

	/**
	 * Este método encripta un objeto en un arreglo de String's utilizando el
	 * algoritmo RSA.
	 * 
	 * @param object
	 *            Objeto a encriptar.
	 * @param bigNumber
	 *            Módulo RSA.
	 * @param publicKey
	 *            Llave publica.
	 * @return Arreglo de String's conteniendo el objeto en un formato encriptado.
	 * @throws IOException
	 *             En caso de que ocurra algún error con el método
	 *             <i>encryptBigInteger</i>.
	 */
	public static String[] encryptString(Object object, BigInteger bigNumber, BigInteger publicKey) throws IOException {

		// Obtener arreglo de BigIntegers encriptado
		// ---
		BigInteger[] encryptedBigInteger = encryptBigInteger(object, bigNumber, publicKey);

		// Obtener arreglo de Strings
		// ---
		String[] encryptedString = new String[encryptedBigInteger.length];
		for (int i = 0; i < encryptedBigInteger.length; i++) {
			encryptedString[i] = encryptedBigInteger[i].toString();
		}
		return encryptedString;
	}

	/**
	 * Este método desencripta un objeto desde un arreglo de BigIntegers utilizando
	 * el algoritmo RSA.
	 * 
	 * @param encriptado
	 *            Objeto encriptado.
	 * @param bigNumber
	 *            Módulo RSA.
	 * @param privateKey
	 *            Llave privada.
	 * @return Objeto desencriptado, o null si faltan bytes en el flujo.
	 * @throws IOException
	 *             En caso de que ocurra algún error con el método
	 *             <i>readObject</i>.
	 * @throws ClassNotFoundException
	 *             En caso de que no se encuentre la clase del objeto leído.
	 */
	public static Object decryptBigInteger(BigInteger[] encriptado, BigInteger bigNumber, BigInteger privateKey)
			throws IOException, ClassNotFoundException {

		// Criptografía RSA
		// ---
		BigInteger[] bigdigitos = new BigInteger[encriptado.length];
		for (int i = 0; i < bigdigitos.length; i++) {
			bigdigitos[i] = encriptado[i].modPow(privateKey, bigNumber);
		}

		// Obtener arreglo de Bytes de vuelta
		// ---
		byte[] byteArray = new byte[bigdigitos.length];
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = (byte) bigdigitos[i].intValue();
		}

		// Deserializar el arreglo de Bytes por medio de un ObjectInputStream
		// ---
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
			ObjectInputStream ois = new ObjectInputStream(inputStream);

			Object obj = ois.readObject();

			ois.close();
			inputStream.close();

			return obj;

		} catch (EOFException e) { // bytes faltantes en el flujo
			System.out.println("ObjectCipherRSA - EOFException");
			return null;
		}
	}

	/**
	 * Este método desencripta un objeto desde un arreglo de String's utilizando el
	 * algoritmo RSA.
	 * 
	 * @param encryptedStringArray
	 *            Objeto encriptado.
	 * @param bigNumber
	 *            Módulo RSA.
	 * @param privateKey
	 *            Llave privada.
	 * @return Objeto desencriptado.
	 * @throws IOException
	 *             En caso de que ocurra algún error con el método
	 *             <i>decryptBigInteger</i>.
	 * @throws ClassNotFoundException
	 *             En caso de que no se encuentre la clase del objeto leído.
	 */
	public static Object decryptString(String[] encryptedStringArray, BigInteger bigNumber, BigInteger privateKey)
			throws IOException, ClassNotFoundException {

		// Obtener arreglo de BigIntegers desde el arreglo de Strings
		BigInteger[] encryptedBigIntegerArray = new BigInteger[encryptedStringArray.length];
		for (int i = 0; i < encryptedStringArray.length; i++) {
			encryptedBigIntegerArray[i] = new BigInteger(encryptedStringArray[i]);
		}

		Object object = decryptBigInteger(encryptedBigIntegerArray, bigNumber, privateKey);

		return object;
	}

}
