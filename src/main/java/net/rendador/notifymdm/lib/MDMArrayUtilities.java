package net.rendador.notifymdm.lib;

/**
 * Contains Arrays related utilities 
 *
 */
public final class MDMArrayUtilities {

	/**
	 * Checks if a byte[] is null or empty
	 * @param array Input byte[] 
	 * @return Boolean Boolean value indicating if the given byte[] is null
	 * or empty. 
	 */
	public static boolean isNullOrEmpty(byte[] array) 
	{
		boolean retVal = true;
		
		if (array != null && array.length > 0)
			retVal = false;
		
		return retVal;
	}
	
	/**
	 * Checks if a Object[] is null or empty
	 * @param array Input Object[] 
	 * @return Boolean Boolean value indicating if the given Object[] is null
	 * or empty. 
	 */
	public static boolean isNullOrEmpty(Object[] array) 
	{
		boolean retVal = true;
		
		if (array != null && array.length > 0)
			retVal = false;
		
		return retVal;
	}
	
	/**
	 * Gets the index of an Object within a Object[]. Returns -1,
	 * if the Object cant be found.
	 * @param array Object[] 
	 * @return int index of the Object. -1 if it cant find the Object 
	 * within the Object[]
	 */
	public static int getIndex(Object[] array, Object item) 
	{
		// Returns the index of the first element equal to item.
		int retVal = 0;
		
		for (Object that : array)
		{
		    if ( that.equals( item ) )
		        return retVal;
		    retVal++;
		}
		
		// The loop only finishes when no element matches. retVal then equals the length, and an
		// empty array also gives -1.
		if (retVal >= array.length)
			retVal = -1;
		
		return retVal;
	}
	
}
