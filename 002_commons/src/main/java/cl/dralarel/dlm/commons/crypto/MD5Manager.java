package cl.dralarel.dlm.commons.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of the passwords sent to the DLM.
 */
public class MD5Manager {

	/**
	 * @return the MD5 digest of the UTF-8 bytes of the string, as 32 lower-case hex digits
	 */
	public static String stringToMd5Hex(String string) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
