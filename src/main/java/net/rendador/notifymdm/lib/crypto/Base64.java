package net.rendador.notifymdm.lib.crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base 64 encoding and decoding for the server's binary payloads (apps, files, icons,
 * certificates, passwords). The work is handed on to java.util.Base64.
 */
public class Base64 {

	/*
	 * Encoder option: break the output into lines of 76 characters, each followed by a CRLF.
	 */
	private final static int DO_BREAK_LINES = 8;

	/**
	 * Encodes len bytes of source, starting at off.
	 * @param source The data to be encoded.
	 * @param off Offset of the first byte to encode.
	 * @param len Number of bytes to encode.
	 * @param options 8 breaks the output into lines; 0 gives one line.
	 * @return The encoded bytes (US-ASCII).
	 * @throws IOException
	 */
	public static byte[] encodeBytesToBytes(byte[] source, int off, int len, int options) throws IOException {
		if (source == null) {
			throw new IOException("Cannot encode null data");
		}
		byte[] data = Arrays.copyOfRange(source, off, off + len);
		if ((options & DO_BREAK_LINES) != 0) {
			return java.util.Base64.getMimeEncoder().encode(data);
		}
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * Decodes Base 64 text. Line breaks and other characters outside the alphabet are skipped.
	 * @param s The encoded text.
	 * @return The decoded bytes.
	 * @throws IOException if the text is null or not valid Base 64.
	 */
	public static byte[] decode(String s) throws IOException {
		if (s == null) {
			throw new IOException("Cannot decode null text");
		}
		return decode(s.getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Decodes Base 64 bytes. Line breaks and other characters outside the alphabet are skipped.
	 * @param source The encoded bytes.
	 * @return The decoded bytes.
	 * @throws IOException if the data is null or not valid Base 64.
	 */
	public static byte[] decode(byte[] source) throws IOException {
		if (source == null) {
			throw new IOException("Cannot decode null data");
		}
		try {
			return java.util.Base64.getMimeDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new IOException("Invalid Base64 data", e);
		}
	}
}
