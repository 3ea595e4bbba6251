/*
 * A ProtocolException subtype, closed to subclassing, that holds only the message passed to its
 * constructor.
 */
package net.rendador.notifymdm.protocol.exceptions;

public final class InvalidTagException extends ProtocolException
{
	private static final long serialVersionUID = -4325252184575771119L;

	public InvalidTagException(String errMsgString)
	{
		super(errMsgString);
	}
}
