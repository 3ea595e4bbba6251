package net.rendador.notifymdm.db.certificates;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps one CACertTable row: a CA certificate downloaded from the server, as text.
 */
public class Certificate extends BaseWrapper {

	public static String 					CERT 		 				= "Cert";

	private ContentValues 					_certificateCV;


	/**
	 * Keeps the given ContentValues itself.
	 */
	public Certificate(ContentValues cv) {
		_certificateCV = cv;
	}

	/**
	 * The certificate as stored: PEM text or Base 64 encoded DER.
	 */
	public String getCertAsString() {
		return _certificateCV.getAsString(CERT);
	}
}
