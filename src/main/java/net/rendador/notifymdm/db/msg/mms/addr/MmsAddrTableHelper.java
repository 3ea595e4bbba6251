package net.rendador.notifymdm.db.msg.mms.addr;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

/**
 * The addresses of MMS messages: one row per address, under the message's _id; type tells the
 * sender from the recipients.
 */
public class MmsAddrTableHelper extends BaseTableHelper
  {
    public static final String TABLE_NAME = "MmsAddrTable";

    public MmsAddrTableHelper(MDMDBHelper dbHelper)
      {
        super(dbHelper);
      }

    public void clearTable()
      {
        _dbHelper.clearTable(TABLE_NAME);
      }

    public String getTableName()
      {
        return TABLE_NAME;
      }

    public String getCreateStatement()
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ");
        buffer.append(TABLE_NAME);
        buffer.append(" ( ");
        buffer.append("_id");
        buffer.append(" INTEGER, ");
        buffer.append("address");
        buffer.append(" TEXT, ");
        buffer.append("type");
        buffer.append(" INTEGER ); ");
        return buffer.toString();
      }

    protected ArrayList<String> getUpdateStatementList(int oldVersion)
      {
        ArrayList<String> retVal = new ArrayList<String>();

        // Only databases below version 2 get the create statement.
        if (oldVersion < 2)
          {
            retVal.add(getCreateStatement());
          }

        return retVal;
      }
  }
