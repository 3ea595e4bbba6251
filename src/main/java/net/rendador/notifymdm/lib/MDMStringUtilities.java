package net.rendador.notifymdm.lib;

/**
 * Contains all MDM string utilities
 *
 */
public class MDMStringUtilities {

	/**
	 * Checks if the given string is null or empty
	 * @param input Input 
	 * @return Returns true if the given string is null or empty. Returns false
	 * otherwise
	 */
	public static boolean isNullOrEmpty(String input) 
	{		
		// Only null or "" count as empty. Whitespace-only strings return false.
		return (input == null || input.equalsIgnoreCase("") );
	}
	
	/**
	 * Concatenate the supplied String and int into a single String.
	 * @param input the String
	 * @param counter the int
	 * @return the sum of both in String form
	 */
	public static String concatenate(String input, int counter) 
	{		
		// counter is appended in decimal, so ("item", 3) gives "item3". A null input is appended
		// as "null".
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(input);
		strBuff.append(counter);
		
		return strBuff.toString();
	}
	
	/**
	 * Concatenate the 3 supplied String into a single String.
	 * @param input1 First String
	 * @param input2 Second String
	 * @param input3 Third String
	 * @return the sum of all supplied strings in a single String
	 */
	public static String concatenate(String input1, String input2, String input3) 
	{		
		// Strings are joined with no separator, and a null argument becomes the text "null".
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(input1);
		strBuff.append(input2);
		strBuff.append(input3);
		
		return strBuff.toString();
	}

	/**
	 * Concatenate the 4 supplied String into a single String.
	 * @param input1 First String
	 * @param input2 Second String
	 * @param input3 Third String
	 * @param input4 Fourth String
	 * @return the sum of all supplied strings in a single String
	 */	
	public static String concatenate(String input1, String input2, String input3, String input4) 
	{		
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(input1);
		strBuff.append(input2);
		strBuff.append(input3);
		strBuff.append(input4);
		
		return strBuff.toString();
	}

	/**
	 * Concatenate the 5 supplied String into a single String.
	 * @param input1 First String
	 * @param input2 Second String
	 * @param input3 Third String
	 * @param input4 Fourth String
	 * @param input5 Fifth String
	 * @return the sum of all supplied strings in a single String
	 */		
	public static String concatenate(String input1, String input2, String input3, String input4, String input5) 
	{		
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(input1);
		strBuff.append(input2);
		strBuff.append(input3);
		strBuff.append(input4);
		strBuff.append(input5);
		
		return strBuff.toString();
	}

	/**
	 * Concatenate the 6 supplied String into a single String.
	 * @param input1 First String
	 * @param input2 Second String
	 * @param input3 Third String
	 * @param input4 Fourth String
	 * @param input5 Fifth String
	 * @param input6 Sixth String
	 * @return the sum of all supplied strings in a single String
	 */	
	public static String concatenate(String input1, String input2, String input3, String input4, String input5, String input6) 
	{		
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(input1);
		strBuff.append(input2);
		strBuff.append(input3);
		strBuff.append(input4);
		strBuff.append(input5);
		strBuff.append(input6);
		
		return strBuff.toString();
	}

	/**
	 * Concatenate the 2 supplied String into a single String.
	 * @param input1 First String
	 * @param input2 Second String
	 * @return the sum of both in String form
	 */
	public static String concatenate(String input1, String input2) 
	{		
		// Same as the other overloads: joined with no separator, and null appears as "null".
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(input1);
		strBuff.append(input2);
		
		return strBuff.toString();
	}
	
}
