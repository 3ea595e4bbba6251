/*
 * A checked exception whose message wraps a DOM node's value in tags built from its name. A DOM
 * element's value is null, so an element gives a message like <Status>null</Status>.
 */
package net.rendador.notifymdm.protocol.exceptions;

import org.w3c.dom.Node;

public class UnexpectedNodeTypeException extends ProtocolException
{
    private static final long serialVersionUID = 6908818085660153407L;

    public UnexpectedNodeTypeException(Node node)
    {
        super("<" + node.getNodeName() + ">" + node.getNodeValue() + "</" + node.getNodeName() + ">");
    }
}
