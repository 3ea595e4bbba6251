package net.rendador.notifymdm.db.msg.mms;

import java.util.ArrayList;

import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.msg.BaseMsgTableHelper;

/**
 * MMS messages: one row per message. Its addresses are kept in MmsAddrTable and its parts in
 * MmsPartTable, both under the same _id.
 */
public class MmsTableHelper extends BaseMsgTableHelper
  {
    public static final String TABLE_NAME = "MmsTable";

    public MmsTableHelper(MDMDBHelper dbHelper)
      {
        super(dbHelper);
      }

    @Override
    public void clearTable()
      {
        _dbHelper.clearTable(TABLE_NAME);
      }

    @Override
    public String getTableName()
      {
        return TABLE_NAME;
      }

    @Override
    public String getCreateStatement()
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ");
        buffer.append(TABLE_NAME);
        buffer.append(" ( ");
        buffer.append(ID);
        buffer.append(" INTEGER, ");
        buffer.append(DATE);
        buffer.append(" INTEGER, ");
        buffer.append("type");
        buffer.append(" INTEGER ); ");
        return buffer.toString();
      }

    @Override
    protected ArrayList<String> getUpdateStatementList(int oldVersion)
      {
        ArrayList<String> retVal = new ArrayList<String>();

        // As for the other message tables, only databases below version 2 get the create
        // statement.
        if (oldVersion < 2)
          {
            retVal.add(getCreateStatement());
          }

        return retVal;
      }
  }
