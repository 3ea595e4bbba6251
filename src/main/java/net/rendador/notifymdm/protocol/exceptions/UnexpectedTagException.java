/*
 * A ParserException subtype, closed to subclassing, whose message is the expected-token string the
 * caller passes in.
 */
package net.rendador.notifymdm.protocol.exceptions;

public final class UnexpectedTagException extends ParserException
{
    private static final long serialVersionUID = 3232982960837563386L;

    public UnexpectedTagException(String expectedToken)
    {
        super(expectedToken);
    }
}
