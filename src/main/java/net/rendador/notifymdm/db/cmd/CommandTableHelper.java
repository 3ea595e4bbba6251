package net.rendador.notifymdm.db.cmd;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.lib.TimeFormat;

/**
 * Keeps a single Command in CommandTable. Each public database access holds DB_LOCK_OBJ and is
 * bracketed by openDatabase and closeDatabase.
 */
public class CommandTableHelper extends BaseTableHelper
{
	public static final String TABLE_NAME = "CommandTable";
	
	public CommandTableHelper(MDMDBHelper dbHelper)
	{
		super(dbHelper);
	}
	
	/**
	 * Reads only the first row. The result is null only when getRecords returns no cursor;
	 * otherwise a Command is returned even if the read threw.
	 */
	public Command getCommandInfo()
	{
		Command retVal = null;
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			Cursor commandCursor = null;
			ContentValues commandCV = null;
			try
			{
				commandCursor = _dbHelper.getRecords(true, TABLE_NAME, null, null, null, null, null, null, null);
				if(commandCursor != null)
				{
					commandCV = new ContentValues();
					// With an empty table the ContentValues stays empty, and the int getters on
					// the returned Command will then throw.
					if(commandCursor.moveToFirst())
					{
						commandCV.put(Command.COMMAND, commandCursor.getString(commandCursor.getColumnIndex(Command.COMMAND)));
						commandCV.put(Command.REQUEST_PHONE_LOGS_TIME, commandCursor.getString(commandCursor.getColumnIndex(Command.REQUEST_PHONE_LOGS_TIME)));
						commandCV.put(Command.REQUEST_PHONE_LOGS_LIMIT, commandCursor.getInt(commandCursor.getColumnIndex(Command.REQUEST_PHONE_LOGS_LIMIT)));
						commandCV.put(Command.REQUEST_TEXT_MESSAGE_LOGS_TIME, commandCursor.getString(commandCursor.getColumnIndex(Command.REQUEST_TEXT_MESSAGE_LOGS_TIME)));
						commandCV.put(Command.REQUEST_TEXT_MESSAGE_LOGS_LIMIT, commandCursor.getInt(commandCursor.getColumnIndex(Command.REQUEST_TEXT_MESSAGE_LOGS_LIMIT)));
						commandCV.put(Command.SEND_MEDIA, commandCursor.getInt(commandCursor.getColumnIndex(Command.SEND_MEDIA)));
						commandCV.put(Command.TIMEOUT, commandCursor.getInt(commandCursor.getColumnIndex(Command.TIMEOUT)));
					}
				}
			}
			catch(Exception e)
			{

			}
			finally
			{
				if(commandCursor != null)
				{
					commandCursor.close();
					// Built in finally so that a cursor that was opened always yields a Command,
					// even after a swallowed exception.
					retVal = new Command(commandCV);
				}
				// Balances addOpenCursor on every path out of the try.
				_dbHelper.subtractOpenCursor();
			}
			_dbHelper.closeDatabase();
			
			return retVal;
		}
	}
	
	public void deleteCommand()
	{
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			clearTable();
			
			_dbHelper.closeDatabase();
		}
	}
	
	public void setCommand(Command command)
	{
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			_dbHelper.updateRecord(command.getCommandCV(), TABLE_NAME, null, null);
			_dbHelper.closeDatabase();
		}
	}
	
	public String getCreateStatement()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE ");
		buffer.append(TABLE_NAME);
		buffer.append(" ( ");
		buffer.append(Command.COMMAND );
		buffer.append(" TEXT, ");
		buffer.append(Command.FILE_NAMES );
		buffer.append(" TEXT, ");
		buffer.append(Command.FILE_LOCATIONS );
		buffer.append(" TEXT, ");
		buffer.append(Command.REQUEST_PHONE_LOGS_TIME);
		buffer.append(" TEXT, ");
		buffer.append(Command.REQUEST_PHONE_LOGS_LIMIT );
		buffer.append(" INTEGER, ");
		buffer.append(Command.REQUEST_TEXT_MESSAGE_LOGS_TIME);
		buffer.append(" TEXT, ");
		buffer.append(Command.REQUEST_TEXT_MESSAGE_LOGS_LIMIT );
		buffer.append(" INTEGER, ");
		buffer.append(Command.SEND_MEDIA);
		buffer.append(" INTEGER, ");
		buffer.append(Command.TIMEOUT);
		buffer.append(" INTEGER );");
		
		return buffer.toString();	
	}
	
	protected ArrayList<String> getUpdateStatementList(int oldVersion)
	{
		ArrayList<String> retVal = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		// Versions below 5 rebuild the table: drop, create, then seed one row.
		if (oldVersion < 5)
		{
			buffer.append("DROP TABLE IF EXISTS ");
			buffer.append(TABLE_NAME);
			buffer.append(";");
			retVal.add(buffer.toString());
			
			retVal.add(getCreateStatement());
			
			
			// The buffer still holds the DROP statement, so it must be emptied before the INSERT
			// is built.
			buffer.setLength(0);
			String commandsValue = "NULL";
			String fileNamesValue = "NULL";
			String fileLocationsValue = "NULL";
			// Both times are taken when this list is built and are quoted as SQL string literals.
			String requestPhoneLogsTimeValue = "'" +  TimeFormat.formatDate(System.currentTimeMillis(), false) + "'";
			String requestPhoneLogsLimitValue = "100";
			String requestTextMessageLogsTimeValue = "'" + TimeFormat.formatDate(System.currentTimeMillis(), false) + "'";
			String requestTextMessageLogsLimitValue = "100";
			String sendMediaValue = "0";
			String timeoutValue = "1200";
			// VALUES is positional. The order must match getCreateStatement: command, fileNames,
			// fileLocations, phone time, phone limit, text time, text limit, sendMedia, timeout.
			// Adding a column means updating both.
			buffer.append("INSERT INTO ");
			buffer.append(TABLE_NAME);
			buffer.append(" VALUES ( ");
			buffer.append(commandsValue );
			buffer.append(",");
			buffer.append(fileNamesValue );
			buffer.append(",");
			buffer.append(fileLocationsValue);
			buffer.append(",");
			buffer.append(requestPhoneLogsTimeValue);
			buffer.append(",");
			buffer.append(requestPhoneLogsLimitValue );
			buffer.append(",");
			buffer.append(requestTextMessageLogsTimeValue);
			buffer.append(",");
			buffer.append(requestTextMessageLogsLimitValue );
			buffer.append(",");
			buffer.append(sendMediaValue);
			buffer.append(",");
			buffer.append(timeoutValue);
			buffer.append(" );");
			retVal.add(buffer.toString());
		}
		return retVal;
	}
	
	public String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * Unlike deleteCommand, this leaves one row holding the Command defaults (limits -1, timeout
	 * 900). It takes no lock and does not open the database.
	 */
	public void clearTable() 
	{
		_dbHelper.clearTable(TABLE_NAME);
		_dbHelper.insertRecord((new Command().getCommandCV()), TABLE_NAME);
	}
}
