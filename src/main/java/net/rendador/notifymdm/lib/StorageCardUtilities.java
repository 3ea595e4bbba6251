package net.rendador.notifymdm.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage card (external storage) utilities: where downloaded files go, the device file list
 * sent to the server, and the clearing of the cards.
 */
public class StorageCardUtilities {

	/**
	 * Mount points some devices use for a removable card besides the primary external storage.
	 */
	public static final String EXTERNAL_CARD_SDSD = "/sdcard/sd";
	public static final String EXTERNAL_CARD_EXTSD = "/sdcard/external_sd";

	/**
	 * @return 1 if the primary external storage is mounted read/write, 0 otherwise.
	 */
	public static int getMediaMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	/**
	 * @return true if the path names an existing directory.
	 */
	public static boolean directoryExists(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * The directories a downloaded file may be saved to: the primary external storage, then any
	 * other card that is present.
	 */
	public static List<String> getStorageDirectories() {
		List<String> retVal = new ArrayList<String>();
		retVal.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		if (directoryExists(EXTERNAL_CARD_SDSD)) {
			retVal.add(EXTERNAL_CARD_SDSD);
		}
		if (directoryExists(EXTERNAL_CARD_EXTSD)) {
			retVal.add(EXTERNAL_CARD_EXTSD);
		}
		return retVal;
	}

	/**
	 * Appends data to a file on the storage card, creating the file and its folder as needed, so
	 * a file downloaded in parts is written part by part.
	 * @param data The bytes to append.
	 * @param filename The file name.
	 * @param subDirectory A folder under directory, or null for directory itself.
	 * @param context Used for the app's external files folder when directory is null.
	 * @param directory The target directory (one of getStorageDirectories), or null.
	 * @return The absolute path of the file.
	 * @throws IOException
	 */
	public static String writeFileToStorageCard(byte[] data, String filename, String subDirectory, Context context, String directory) throws IOException {
		File file = getStorageFile(filename, subDirectory, context, directory);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file, true);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Deletes a file written by writeFileToStorageCard. A missing file is not an error.
	 */
	public static void deleteFromStorageCard(String filename, Context context, String directory) {
		File file = getStorageFile(filename, null, context, directory);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Describes the storage card below path (relative to the primary external storage) as the
	 * XML the file share uses: Folder elements with a name attribute, holding Folder and File
	 * elements; File elements also carry a size attribute.
	 * @param path "/" for the whole card.
	 * @return The XML text.
	 */
	public static String parseDirectory(String path) {
		File root = new File(Environment.getExternalStorageDirectory(), path);
		StringBuilder sb = new StringBuilder();
		appendFolder(sb, root, path);
		return sb.toString();
	}

	/**
	 * Deletes everything on the storage cards; the cards' root folders stay.
	 */
	public static void clearSDCards() {
		for (String directory : getStorageDirectories()) {
			File[] children = new File(directory).listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
	}

	private static File getStorageFile(String filename, String subDirectory, Context context, String directory) {
		File dir = (directory != null) ? new File(directory) : context.getExternalFilesDir(null);
		if (subDirectory != null) {
			dir = new File(dir, subDirectory);
		}
		return new File(dir, filename);
	}

	private static void appendFolder(StringBuilder sb, File folder, String name) {
		sb.append("<Folder name=\"").append(escapeXml(name)).append("\">");
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					appendFolder(sb, child, child.getName());
				} else {
					sb.append("<File name=\"").append(escapeXml(child.getName()))
						.append("\" size=\"").append(child.length()).append("\"/>");
				}
			}
		}
		sb.append("</Folder>");
	}

	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}
}
