/*
 * Collects everything written to it in memory. Only on close does it encrypt or decrypt the
 * collected bytes with a Crypt and write the result to the target stream.
 */
package at.talretra.eln.crypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * small crypt output stream implementation
 */
public class CryptOutputStream extends OutputStream {

	public final static int ENCRYPT = 0;
	public final static int DECRYPT = 1;
	private final Crypt crypt;
	private final OutputStream target;
	private final int type;
	private ByteArrayOutputStream bos;

	/**
	 * constructor
	 * 
	 * @param target
	 * @param crypt
	 * @param type
	 * @param bufSize
	 */
	public CryptOutputStream(final OutputStream target, final Crypt crypt, final int type, final int bufSize) {
		this.crypt = crypt;
		this.target = target;
		this.type = type;
		bos = new ByteArrayOutputStream(bufSize);
	}

	/**
	 * close streams
	 */
	@Override
	public void close() throws IOException {
		byte[] processedBytes;
		try {
			// Any type other than ENCRYPT decrypts.
			if (type == ENCRYPT) {
				processedBytes = crypt.encrypt(bos.toByteArray());
			} else {
				processedBytes = crypt.decrypt(bos.toByteArray());
			}
			target.write(processedBytes);
			target.flush();
		} catch (Crypt.CryptException e) {
			// The CryptException becomes an IOException that carries only its message, so the
			// cause is dropped.
			throw new IOException(e.getMessage());
		} finally {
			// The target is closed even when processing or writing fails.
			target.close();
		}
		bos.close();
		super.close();
	}

	/**
	 * flush
	 */
	@Override
	public void flush() throws IOException {
		// nothing to do here
	}

	/**
	 * write
	 */
	@Override
	public void write(final int b) throws IOException {
		// Writes only reach the buffer; nothing goes to the target before close.
		bos.write(b);
	}

	/**
	 * write
	 */
	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		bos.write(b, off, len);
	}

	/**
	 * write
	 */
	@Override
	public void write(final byte[] b) throws IOException {
		bos.write(b);
	}
}
