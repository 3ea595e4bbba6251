package net.rendador.notifymdm.protocol;

import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;

/**
 * Class used for WBXML parsing
 */
public class WBXMLPage {
	// Array to hold the tags
	private String[] _tags = null;

	/**
	 * Set the tags
	 * 
	 * @param tags
	 *            the tags of this page
	 */
	public WBXMLPage(String[] tags) {
		_tags = tags;
	}

	/**
	 * Get the tag at a given index
	 * 
	 * @param index
	 *            the index of the tag
	 * 
	 */
	public String getTagByIndex(int index) throws InvalidTagException {
		// Valid indices run from 0 to length-1. Anything else, negatives included, throws instead
		// of returning null.
		if ((index < _tags.length) && (index > -1)) {
			return _tags[index];
		} else {
			throw new InvalidTagException(
					MDMStringUtilities.concatenate("Tag not found at index ", index));
		}
	}

	/**
	 * Get the index of a given tag
	 * 
	 * @param tag
	 *            the tag to look up
	 * 
	 */
	public int getIndexByTag(String tag) throws InvalidTagException {
		// The search is linear and returns the first match, so a duplicated tag always resolves to
		// its lowest index.
		for (int i = 0; i < _tags.length; i++) {
			if (tag.equals(_tags[i])) {
				return i;
			}
		}
		throw new InvalidTagException(
				MDMStringUtilities.concatenate("Tag ''", tag, "'' not found"));
	}
}
