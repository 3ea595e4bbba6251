/*
 * An exception type whose only state is the message string passed to its constructor.
 */
package net.rendador.notifymdm.protocol.exceptions;

public class ComposerException extends ProtocolException
{
    private static final long serialVersionUID = 4130589506324884413L;

    public ComposerException(String error)
    {
        super(error);
    }
}
