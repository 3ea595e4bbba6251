/*
 * Gathers the charset, public-identifier, version and token values that WBXML parsing and
 * composing code compares against; classes that implement this interface can use them without
 * qualifying them.
 */
package net.rendador.notifymdm.protocol;

/**
 * Constants used in parsing and creating WBXML 
 */
public interface WBXMLConstants {
	final static String ISO_8859_1   = "iso-8859-1";
	/**
	 * Numeric charset code paired with the charset name on the line above.
	 */
	final static int    CHARSET_ISO_8859_1 = 4; // "iso-8859-1";
	final static String UTF_8        = "utf-8";
	final static int    CHARSET_UTF_8 =106; // "utf-8";

	
	//PublicIDs
	final static byte PUBLIC_ID_UNKNOWN = 1;
	final static byte PUBLIC_ID_WML10 = 2;
	final static byte PUBLIC_ID_WML11 = 4;
	final static byte PUBLIC_ID_WML12 = 9;
	final static byte PUBLIC_ID_WML13 = 10;
	
	// WBXML versions
	final static int WBXML_1_1 = 0x01;
	final static int WBXML_1_2 = 0x02;
	final static int WBXML_1_3 = 0x03;
	
	// WBXML elements
	final static int SWITCH_PAGE = 0x00;
	final static int END = 0x01;
	final static int ENTITY = 0x02;
	final static int STR_I = 0x03;
	final static int LITERAL = 0x04;
	/**
	 * From here on the tokens come in three rows of five with matching low bits (0x40–0x44,
	 * 0x80–0x84, 0xC0–0xC4), so only the two high bits tell the rows apart.
	 */
	final static int EXT_I_0 = 0x40;
	final static int EXT_I_1 = 0x41;
	final static int EXT_I_2 = 0x42;
	final static int PI = 0x43;
	final static int LITERAL_C = 0x44;
	final static int EXT_T_0 = 0x80;
	final static int EXT_T_1 = 0x81;
	final static int EXT_T_2 = 0x82;
	final static int STR_T = 0x83;
	final static int LITERAL_A = 0x84;
	final static int EXT_0 = 0xC0;
	final static int EXT_1 = 0xC1;
	final static int EXT_2 = 0xC2;
	final static int OPAQUE = 0xC3;
	final static int LITERAL_AC = 0xC4;
}
