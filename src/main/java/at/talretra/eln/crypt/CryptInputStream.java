/*
 * Reads a whole source stream into memory, encrypts or decrypts it in one step with a Crypt, and
 * then serves the result byte by byte.
 */
package at.talretra.eln.crypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * small crypt input stream implementation
 */
public class CryptInputStream extends InputStream {

	public final static int ENCRYPT = 0;
	public final static int DECRYPT = 1;
	private final ByteArrayInputStream bis;

	/**
	 * constructor
	 * 
	 * @param source
	 * @param crypt
	 * @param type
	 * @param bufSize
	 * @throws IOException
	 * @throws CryptException
	 */
	public CryptInputStream(final InputStream source, final Crypt crypt, final int type, final int bufSize)
			throws IOException, Crypt.CryptException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(bufSize);
		int i;
		byte[] processedBytes;
		// The source is read to its end and closed here; bufSize only sets the buffer's starting
		// size.
		while ((i = source.read()) != -1) {
			bos.write(i);
		}
		source.close();
		bos.close();

		// Any type other than ENCRYPT decrypts.
		if (type == ENCRYPT) {
			processedBytes = crypt.encrypt(bos.toByteArray());
		} else {
			processedBytes = crypt.decrypt(bos.toByteArray());
		}
		bis = new ByteArrayInputStream(processedBytes);
	}

	/**
	 * read
	 */
	@Override
	public int read() throws IOException {
		// Returns -1 once the processed bytes are used up.
		return bis.read();
	}

	/**
	 * available
	 */
	@Override
	public int available() throws IOException {
		return bis.available();
	}

	/**
	 * close steams
	 */
	@Override
	public void close() throws IOException {
		bis.close();
	}
}
