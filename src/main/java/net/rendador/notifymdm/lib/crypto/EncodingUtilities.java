package net.rendador.notifymdm.lib.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.rendador.notifymdm.lib.MDMArrayUtilities;

/**
 * Useful encoding utilities.
 */
public class EncodingUtilities {
	
	/*
	 * Size of the buffer used when reading GZIP streams.
	 */
	private final static int BUFFER_SIZE = 32*1024;
	
	/**
	 * Encodes a string so that it may be used in a URL as a parameter.
	 * Uses the "UTF-8" charset, as recommended for URL encoding.
	 * @param URL The string to be encoded.
	 * @return The encoded string.
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeURL(String URL) throws UnsupportedEncodingException{
		String DEFAULT_ENCODING="UTF-8"; //$NON-NLS-1$
		String urlEncoded = URLEncoder.encode(URL, DEFAULT_ENCODING).toString();
		return urlEncoded;		
	}
	/**
	 * Encodes a string so that it may be used in a URL as a parameter.
	 * Uses the charset provided.
	 * @param URL The string to be encoded.
	 * @param charset The Charset to encode.
	 * @return The encoded string.
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeURL(String URL, String charset)
			throws UnsupportedEncodingException {
		String urlEncoded = URLEncoder.encode(URL, charset);
		return urlEncoded.toString();
	}
	
	
	/**
	 * Encode an array of bytes into a base64 array of bytes.
	 *
	 * @param data The data to be encoded.
	 * @param insertCRLF Specify true if every 76th char or so should be followed by a CRLF.
	 * @return The encoded array.
	 */
	public static byte[] encodeBase64(byte[] data, boolean insertCRLF) throws IOException{
		byte[] retVal = data;

		// A null or empty array is returned as-is rather than encoded.
		if(false == MDMArrayUtilities.isNullOrEmpty(data)){
			if(insertCRLF == true){
				//Encoder option flags: 8 when line breaks are requested, none otherwise.
				retVal = Base64.encodeBytesToBytes(data, 0, data.length, 8);
			} else {
				retVal = Base64.encodeBytesToBytes(data, 0, data.length, 0);
			}
		}

		return retVal;
	}

	/**
	 * Decodes a byte array encoded with Base 64 encoding into a plain byte array. 
	 * @param data The byte array to be decoded.
	 * @return The plain byte array.
	 */
	public static byte[] decodeBase64(byte[] data) throws IOException{
		byte[] retVal = data;
	
		// A null or empty array is returned unchanged.
		if(false == MDMArrayUtilities.isNullOrEmpty(data)){
			retVal = Base64.decode(data);
		}
		
		return retVal;
	}
	
	/**
	 * Decodes a byte array which has been compressed using GZIP encoding.
	 * @param data The byte array to be decoded.
	 * @return The decoded byte array.
	 * @throws IOException
	 */
	public static byte[] decodeGZIP(byte[] data) throws IOException{
		// Unlike the other methods here, null or empty input yields null rather than the input.
		byte[] retVal = null;
		
		if(!MDMArrayUtilities.isNullOrEmpty(data)){
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			GZIPInputStream gis = new GZIPInputStream(bais);
			byte[] bytes = new byte[BUFFER_SIZE];
			int read;
			try{
			do{
				// read returns -1 at the end of the stream, which ends the loop. The buffer keeps
				// every byte read before that.
				read = gis.read(bytes, 0, BUFFER_SIZE);
				if(read > 0){
					buffer.write(bytes, 0, read);
				}
			}while(read > 0);
			} finally {
				gis.close();
			}
			
			retVal = buffer.toByteArray();			
		}
		
		return retVal;
	}
	
	/**
	 * Encodes a byte array with GZIP compression.
	 * @param data The byte array to be encoded.
	 * @return The compressed byte array.
	 * @throws IOException
	 */
	public static byte[] encodeGZIP(byte[] data) throws IOException{
		byte[] retVal = data;
		
		if(!MDMArrayUtilities.isNullOrEmpty(data)){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(baos);
			gos.write(data);
			// finish writes the GZIP trailer. Without it the bytes taken below would be truncated
			// and fail to decompress.
			gos.finish();
			gos.close();
			
			retVal = baos.toByteArray();
			baos.close();	
		}
		
		return retVal;
	}
}
