/*
 * A ProtocolException subtype, closed to subclassing, that holds only the message passed to its
 * constructor.
 */
package net.rendador.notifymdm.protocol.exceptions;

public final class InvalidPageException extends ProtocolException
{
	private static final long serialVersionUID = -2448528877538641887L;

	public InvalidPageException(String errMsgString)
	{
		super(errMsgString);
	}
}
