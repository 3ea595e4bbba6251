/*
 * Holds one app's descriptive fields and moves them across Android Parcels as a single 14-entry
 * string array. writeToParcel and the private Parcel constructor must use the same index for each
 * field. That order is not the field declaration order; for example, packageName sits at index 12.
 */
package net.rendador.notifymdm.protocol.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

public class AppContainer implements Parcelable {
	public String name = "";
	public String icon = "";
	public String ID = "";
	public String packageName = "";
	public String link = "";
	public String description = "";
	public String size = "";
	public String version = "";
	public byte data[];
	public int isGooglePlay = 0;
	public String fileName = "";
	public int status = 0;
	public int removeWithMDM = 0;
	public int managedStatus = 0;

	public AppContainer() {

	}

	private AppContainer(Parcel in) {
		// The array length has to equal the 14 entries writeToParcel writes, or readStringArray
		// cannot fill it.
		String[] values = new String[14];
		in.readStringArray(values);
		name = values[0];
		icon = values[1];
		ID = values[2];
		link = values[3];
		description = values[4];
		size = values[5];
		version = values[6];
		// data is converted through a String with the ISO-8859-1 charset. A null array is written as
		// "" and comes back as an empty array, not null.
		data = values[7].getBytes(Charset.forName("ISO-8859-1"));
		fileName = values[8];
		// The int fields travel as decimal strings and are parsed back here; a non-numeric value
		// would throw NumberFormatException.
		status = Integer.parseInt(values[9]);
		isGooglePlay = Integer.parseInt(values[10]);
		removeWithMDM = Integer.parseInt(values[11]);
		packageName = values[12];
		managedStatus = Integer.parseInt(values[13]);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		String[] values = new String[14];
		values[0] = name;
		values[1] = icon;
		values[2] = ID;
		values[3] = link;
		values[4] = description;
		values[5] = size;
		values[6] = version;
		// ISO-8859-1 maps every byte value to one char and back, so the byte content survives the
		// String round trip.
		values[7] = data != null ? new String(data, Charset.forName("ISO-8859-1")) : "";
		values[8] = fileName;
		values[9] = String.valueOf(status);
		values[10] = String.valueOf(isGooglePlay);
		values[11] = String.valueOf(removeWithMDM);
		values[12] = packageName;
		values[13] = String.valueOf(managedStatus);

		parcel.writeStringArray(values);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<AppContainer> CREATOR = new Parcelable.Creator<AppContainer>() {

		@Override
		public AppContainer createFromParcel(Parcel source) {
			return new AppContainer(source);
		}

		@Override
		public AppContainer[] newArray(int size) {
			return new AppContainer[size];
		}

	};
}
