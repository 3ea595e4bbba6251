package net.rendador.notifymdm.db;

/**
 *   Indicates that a database record is not found in the database
 */
public class DatabaseRecordNotFoundException extends Exception
{

	private static final long serialVersionUID = -4043840664125063919L;
	
	
	/**
	 * Checked, so callers must catch or declare it.
	 */
	public DatabaseRecordNotFoundException(String message)
	{
		super(message);
	}
	
}
