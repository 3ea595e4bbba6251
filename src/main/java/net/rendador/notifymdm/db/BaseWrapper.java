package net.rendador.notifymdm.db;

public abstract class BaseWrapper
{
    /**
     * Stays 0 until setUID is called.
     */
    private long _uid = 0;
    

    /**
     * Set the record UID.
     */
    public void setUID(long uid)
    {
        _uid = uid;
    }


    /**
     * Get the record UID.
     */
    public long getUID()
    {
        return _uid;
    }
}
