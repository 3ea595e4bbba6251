package net.rendador.notifymdm.protocol.containers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The managed configuration (application restrictions) the server sets for one package. Each
 * restriction carries the server's key for it (AFWARSAKey); the keys of the applied restrictions
 * are returned to the server.
 */
public class AppRestrictionContainer {
	
	// The android.content.RestrictionEntry type numbers.
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_CHOICE = 2;
	public static final int TYPE_MULTI_SELECT = 4;
	public static final int TYPE_INTEGER = 5;
	public static final int TYPE_STRING = 6;
	
	public String _packageName = "";
	public Vector<Restriction> _restrictions = new Vector<Restriction>();
	
	public AppRestrictionContainer() {
		
	}
	
	/**
	 * The server keys of this package's restrictions, each once, in arrival order.
	 */
	public Vector<String> getAFWARSAKeys() {
		Vector<String> keys = new Vector<String>();
		for (Restriction restriction : _restrictions) {
			if (!keys.contains(restriction._afwarsaKey)) {
				keys.add(restriction._afwarsaKey);
			}
		}
		return keys;
	}
	
	/**
	 * The restrictions as key to value, typed by each restriction's _type: Boolean, Integer,
	 * String[] for a multi-select, String otherwise.
	 */
	public Map<String, Object> getRestrictions() {
		Map<String, Object> restrictions = new LinkedHashMap<String, Object>();
		for (Restriction restriction : _restrictions) {
			Object value;
			switch (restriction._type) {
				case TYPE_BOOLEAN:
					value = Boolean.valueOf(restriction._value.equals("1") || restriction._value.equalsIgnoreCase("true"));
					break;
				case TYPE_INTEGER:
					value = Integer.valueOf(restriction._value.trim());
					break;
				case TYPE_MULTI_SELECT:
					value = (restriction._value.length() > 0) ? restriction._value.split(",") : new String[0];
					break;
				default:
					value = restriction._value;
					break;
			}
			restrictions.put(restriction._key, value);
		}
		return restrictions;
	}
	
	/**
	 * One restriction. _type is one of the android.content.RestrictionEntry TYPE_ values (1
	 * boolean "1"/"0", 2 choice, 4 multi-select with the values separated by ',', 5 integer, 6
	 * string); _value is its text form.
	 */
	public static class Restriction {
		public String _afwarsaKey = "";
		public String _key = "";
		public int _type = 0;
		public String _value = "";
	}
}
