package net.rendador.notifymdm.lib;

import android.os.Build;

/**
 * <p>
 * Representation of a version number.  Contains a major number, a minor number, a
 * fix number and a build number.
 * </p><p>
 * Provides the use of toString, compare and equals to allow for comparison between
 * version numbers.  The compare method allows for determination of which version number
 * is greater, however, the string comparison can also be used for simple equality.  The
 * equals method will return false for a null object or non-version objects.  This
 * means that == can be used to compare literely and equals can be used to compare the
 * actual values of the object.
 * </p>
 *
 */
public final class Version {

	/**
	 * The Version for Protocol Version one.
	 */
	public static final Version PROTOCOL_VERSION_ONE = new Version("1.0.0.0");

	public static String OS_MODULE_NAME = "android_os";

	/**
	 * Each part stays null until supplied or parsed. The getters report a null part as 0, and
	 * toString leaves it out.
	 */
	private Integer _major = null;
	private Integer _minor = null;
	private Integer _fix = null;
	private Integer _build = null;

	/**
	 * Creates a Version object using the four parts of the version number.
	 * 
	 * @param major The major number.
	 * @param minor The minor number.
	 * @param fix The fix number.
	 * @param build The build number.
	 */
	public Version(int major, int minor, int fix, int build) {
		_major = new Integer(major);
		_minor = new Integer(minor);
		_fix = new Integer(fix);
		_build = new Integer(build);
	}

	/**
	 * Creates a Version object from a version string.  The string must be
	 * a string in a version separated by period form.  The version may
	 * have four numbers or less (up to three periods).  Only the first
	 * four numbers will be used.  If only the front numbers are supplied
	 * (only one number or two numbers or three numbers) then the trailing
	 * numbers will be set as zero.
	 * 
	 * @param version The version string to parse into a Version object.
	 */
	public Version(String version) {
		// A null or empty string leaves all four parts null, so toString returns "" while every
		// getter returns 0.
		initialize(version);
	}

	/**
	 * Returns the version string for this device's OS Version.
	 * 
	 * @return The OS version string for this device.
	 */
	public static String getOSVersionString() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns this device's OS build number, as Settings shows it.
	 * 
	 * @return The OS build string for this device.
	 */
	public static String getOSBuildVersion() {
		return Build.DISPLAY;
	}

	/**
	 * Returns the OS version for this device as a Version object.
	 * 
	 * @return The OS Version for this device.
	 */
	public static Version getOSVersion() {
		Version retVal = new Version(0, 0, 0, 0);
		String vString = getOSVersionString();
		if (vString != null && vString.length() > 0) {
			// Only the parts that parse are overwritten. If parsing stops early, the rest keep
			// their 0.
			retVal.initialize(vString);
		}
		return retVal;
	}

	/**
	 * Gets the current implemented protocol version as a string.
	 * 
	 * @return The version string for the current version of the MDM protocol.
	 */
	public static String getMDMVersionString() {
		return PROTOCOL_VERSION_ONE.toString();
	}

	/**
	 * Returns the current implemented protocol version as a Version object.
	 * 
	 * @return The Version object representing the current version of the protocol.
	 */
	public static Version getMDMVersion() {
		Version retVal = null;
		String vString = getMDMVersionString();
		retVal = new Version(vString);
		return retVal;
	}

	/**
	 * Parses left to right and assigns each number as it is read. "4.0.3" sets major 4, minor 0
	 * and fix 3, and leaves build unset. A non-numeric part such as "2.3.x" stops parsing with
	 * major 2 and minor 3 already set. Numbers after the fourth are parsed but dropped.
	 */
	private void initialize(String version) {
		try {
			if (version != null && version.length() > 0) {
				int index = 0;
				int start = 0;

				while (true) {
					int pos = 0;
					Integer val = null;
					pos = version.indexOf(".", start);
					if (pos != -1) {
						val = new Integer(Integer.parseInt(version.substring(start, pos)));
						// Resume after the dot so the next search starts at the following part.
						start = pos+1;
					} else {
						val = new Integer(Integer.parseInt(version.substring(start)));
					}
					switch (index) {
					case 0:
						_major = val;
						break;
					case 1:
						_minor = val;
						break;
					case 2:
						_fix = val;
						break;
					case 3:
						_build = val;
						break;
					}
					// The last part has no trailing dot, so it ends the loop after being stored.
					if (pos == -1) {
						break;
					}
					index++;
				}
			}
		} catch (NumberFormatException ex) {
			//Recover - we will have set only as many points as we already have.
		}
	}

	/**
	 * @return The value of the major version number.
	 */
	public int getMajor() {
		int retVal = 0;
		if (_major != null) { 
			retVal = _major;
		}
		return retVal;
	}

	/**
	 * @return The value of the minor version number.
	 */
	public int getMinor() {
		int retVal = 0;
		if (_minor != null) { 
			retVal = _minor;
		}
		return retVal;
	}

	/**
	 * @return The value of the fix version number.
	 */
	public int getFix() {
		int retVal = 0;
		if (_fix != null) { 
			retVal = _fix;
		}
		return retVal;
	}

	/**
	 * @return The value of the build version number.
	 */
	public int getBuild() {
		int retVal = 0;
		if (_build != null) { 
			retVal = _build;
		}
		return retVal;
	}

	/**
	 * Compares the supplied version against the version contained in
	 * this instance.
	 *  
	 * @param v The version to compare.
	 * @return -1 if this is greater than v.  0 if this is equal to v.  1 if this
	 * is less than v.
	 */
	public int compare(Version v) {
		// The sign runs opposite to Comparable: "2.0" compare("1.9") gives -1, and "1.9"
		// compare("2.0") gives 1. Parts are checked major first, so the first difference decides.
		// Unset parts count as 0.
		int retVal = 0;

		if (v.getMajor() < this.getMajor()) {
			retVal = -1;
		} else if (v.getMajor() > this.getMajor()) {
			retVal = 1;
		} else if (v.getMinor() < this.getMinor()) {
			retVal = -1;
		} else if (v.getMinor() > this.getMinor()) {
			retVal = 1;
		} else if (v.getFix() < this.getFix()) {
			retVal = -1;
		} else if (v.getFix() > this.getFix()) {
			retVal = 1;
		} else if (v.getBuild() < this.getBuild()) {
			retVal = -1;
		} else if (v.getBuild() > this.getBuild()) {
			retVal = 1;
		}
		return retVal;
	}

	/**
	 * Returns a string representation of this version object.
	 * It will print only the major, major+minor, major+minor+fix
	 * or all four numbers depending on whether they have been set
	 * (versions can be created from only one, two, three or all four
	 * numbers).
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (_major != null) {
			buf.append(this.getMajor());
		}
		if (_minor != null) {
			buf.append('.');
			buf.append(this.getMinor());
		}
		if (_fix != null) {
			buf.append('.');
			buf.append(this.getFix());
		}
		if (_build != null) {
			buf.append('.');
			buf.append(this.getBuild());
		}

		return buf.toString();
	}

	/**
	 * Compares this version to another object for equality.  If the other
	 * object is not a version object it will always return false.
	 * 
	 * @param o The object to compare to.
	 * @return True if the object is a version and the major, minor, fix and build
	 * of the supplied object match that of this version; false else.
	 */
	public boolean equals(Object o) {
		boolean retVal = false;

		if (o instanceof Version) {
			Version v = (Version)o;

			if (v.getMajor() == this.getMajor() && v.getMinor() == this.getMinor()
					&& v.getFix() == this.getFix() && v.getBuild() == this.getBuild()) {
				retVal = true;
			}
		}
		return retVal;
	}
}
