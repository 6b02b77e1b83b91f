/*
 * Triple-DES (DESede) encryption and decryption of byte arrays, using a key restored from a hex
 * string that holds a serialized Java Key. Each call builds its own Cipher, so calls share no
 * cipher state.
 */
package at.talretra.eln.crypt;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.Key;

import javax.crypto.Cipher;

/**
 * crypt class
 */
public final class Crypt {

	private static final String CIPHER_NAME = "DESede";
	private Key key;

	/*
	 * key: This takes a hex encoded serialized key
	 */
	public Crypt(String encodedKeyStr) throws CryptException {
		byte[] key;
		// hex format to byte[], the second digit of each pair is the high nibble
		key = new byte[encodedKeyStr.length() / 2];
		// Example: the pair "a1" gives h = 1 and l = 10, so the byte is 1 * 16 + 10 = 26. An
		// odd-length string makes charAt(i + 1) throw StringIndexOutOfBoundsException, which is
		// not wrapped in a CryptException.
		for (int i = 0; i < encodedKeyStr.length(); i = i + 2) {
			int h = Character.digit(encodedKeyStr.charAt(i + 1), 16);
			int l = Character.digit(encodedKeyStr.charAt(i), 16);
			key[i / 2] = (byte) (h * 16 + l);
		}
		try {
			// Read the key and deserialize it
			ByteArrayInputStream bis = new ByteArrayInputStream(key);
			ObjectInputStream is = new ObjectInputStream(bis);
			this.key = (Key) is.readObject();
			is.close();
		} catch (Exception e) {
			throw new CryptException(e);
		}
	}

	public byte[] encrypt(final byte[] clearData) throws CryptException {
		try {
			// The bare algorithm name leaves mode and padding to the provider's defaults.
			Cipher encrypter = Cipher.getInstance(CIPHER_NAME);
			encrypter.init(Cipher.ENCRYPT_MODE, key);
			return encrypter.doFinal(clearData);
		} catch (Exception e) {
			throw new CryptException(e);
		}
	}

	public byte[] decrypt(final byte[] encrypted) throws CryptException {
		try {
			Cipher decrypter = Cipher.getInstance(CIPHER_NAME);
			decrypter.init(Cipher.DECRYPT_MODE, key);
			return decrypter.doFinal(encrypted);
		} catch (Exception e) {
			throw new CryptException(e);
		}
	}

	/**
	 * As a non-static inner class, each instance needs an enclosing Crypt.
	 */
	public class CryptException extends Exception {
		private static final long serialVersionUID = -811637092191914186L;

		public CryptException() {
			super();
		}

		public CryptException(final String message) {
			super(message);
		}

		public CryptException(final String message, final Throwable cause) {
			super(message, cause);
		}

		public CryptException(final Throwable cause) {
			super(cause);
		}
	}
}
