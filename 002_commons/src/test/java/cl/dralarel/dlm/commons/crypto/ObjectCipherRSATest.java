/*
 * Round-trips a string through ObjectCipherRSA with a modulus too large for an int.
 */
package cl.dralarel.dlm.commons.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class ObjectCipherRSATest {

	@Test
	void stringsReadBackWithAModulusBeyondTheIntRange() throws Exception {
		BigInteger p = BigInteger.valueOf(1000003);
		BigInteger q = BigInteger.valueOf(1000033);
		BigInteger publicKey = BigInteger.valueOf(65537);
		BigInteger privateKey = publicKey.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		// p × q = 1000036000099, above the int limit 2147483647; the private key is 65537 inverted
		// modulo (p − 1)(q − 1).
		String[] encrypted = ObjectCipherRSA.encryptString("2026_12_17", p.multiply(q), publicKey);
		assertEquals("2026_12_17", ObjectCipherRSA.decryptString(encrypted, p.multiply(q), privateKey));
	}
}
