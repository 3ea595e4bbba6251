/*
 * A checked ProtocolException subtype whose only state is the message string passed to its
 * constructor.
 */
package net.rendador.notifymdm.protocol.exceptions;

public class ParserException extends ProtocolException
{
    private static final long serialVersionUID = 2249525231614555571L;

    public ParserException(String error)
    {
        super(error);
    }
}
