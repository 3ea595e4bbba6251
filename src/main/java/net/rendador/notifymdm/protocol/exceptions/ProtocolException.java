/*
 * The abstract checked base exception that every exception in this package extends, carrying only
 * a message.
 */
package net.rendador.notifymdm.protocol.exceptions;

public abstract class ProtocolException extends Exception
{
    private static final long serialVersionUID = 4161192145356669630L;

    public ProtocolException(String error)
    {
        super(error);
    }
}
