/*
 * Turns the agent's XML policies reply into a TDGetPoliciesResponseContainer. parse first cuts a
 * SetSignature policy element out as raw text, then builds a DOM with DTDs refused. It then copies
 * the userid, email, domain, server and deviceid attributes of Configuration elements into the
 * container. Any failure inside the try is logged, and the container is returned as far as it was
 * filled.
 */
package net.rendador.notifymdm.protocol.td;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TDGetPoliciesResponseParser 
{
	private static final String TAG = "TDGetPoliciesResponseParser";
	private static final String GET_POLICIES_NODE = "GetPolicies";
	private static final String CONFIGURATION_NODE = "Configuration";
	
	public TDGetPoliciesResponseParser()
	{
	
	}
	
	public TDGetPoliciesResponseContainer parse(String XmlData)
	{
		// TD doesn't encode the signature properly so we remove this setting from the response
		String s = removeSetSignatureSinceTDDoesntEncodeItProperly(XmlData);
		
		TDGetPoliciesResponseContainer retVal = new TDGetPoliciesResponseContainer();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DTDs so the response can't pull in external entities
		try
		{
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch(ParserConfigurationException exc)
		{
			// the platform parser doesn't support this feature
		}
		factory.setExpandEntityReferences(false);
		// The XML shouldn't be too big, so we just use the underlying DOM parser.
	
		try
		{
			// The text is encoded as UTF-8 bytes for the DOM parser.
			InputStream iStream = new ByteArrayInputStream(s.getBytes("UTF-8"));
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(iStream);
			Element root = dom.getDocumentElement();
			// getPolicies is optional in the reply so just check whether we have this node!
			NodeList items = root.getElementsByTagName("GetPolicies");
			// With GetPolicies present, only Configuration elements that are direct children of it
			// are read. Otherwise every Configuration element anywhere under the root is read.
			// Later elements overwrite earlier ones, so with two Configuration elements the last
			// one's value wins for each attribute both carry.
			if(items.getLength() > 0 )
			{
				for(int i = 0 ; i < items.getLength() ; i++ )
				{
					Node item = items.item(i);
					NodeList properties = item.getChildNodes();
					for( int j = 0 ; j < properties.getLength() ; j++ )
					{
						Node property = properties.item(j);
						String name = property.getNodeName();
						// The name check also passes over text and other non-element children,
						// whose getAttributes would be null.
						if (name.equals("Configuration"))
						{
							NamedNodeMap attributes = property.getAttributes();
							for(int g = 0; g < attributes.getLength() ; g++ )
							{
								Attr attribute = (Attr)attributes.item(g);
								if(attribute.getNodeName().equals("userid"))
								{
									retVal.username = attribute.getNodeValue();
								}
								else if(attribute.getNodeName().equals("email"))
								{
									retVal.emailAddress = attribute.getNodeValue();
								}
								else if(attribute.getNodeName().equals("domain"))
								{
									retVal.domain = attribute.getNodeValue();
								}
								else if(attribute.getNodeName().equals("server"))
								{
									retVal.serverAddress = attribute.getNodeValue();
								}
								else if(attribute.getNodeName().equals("deviceid"))
								{
									retVal.deviceId = attribute.getNodeValue();
								}
							}
						}
					}

				}
			}
			else
			{
				NodeList items2 = root.getElementsByTagName("Configuration");
				
				for(int i = 0 ; i < items2.getLength() ; i++ )
				{
					Node item = items2.item(i);
					NamedNodeMap attributes = item.getAttributes();
					for(int g = 0; g < attributes.getLength() ; g++ )
					{
						Attr attribute = (Attr)attributes.item(g);
						if(attribute.getNodeName().equals("userid"))
						{
							retVal.username = attribute.getNodeValue();
						}
						else if(attribute.getNodeName().equals("email"))
						{
							retVal.emailAddress = attribute.getNodeValue();
						}
						else if(attribute.getNodeName().equals("domain"))
						{
							retVal.domain = attribute.getNodeValue();
						}
						else if(attribute.getNodeName().equals("server"))
						{
							retVal.serverAddress = attribute.getNodeValue();
						}
						else if(attribute.getNodeName().equals("deviceid"))
						{
							retVal.deviceId = attribute.getNodeValue();
						}
					}
				}
			}
			
		}
		catch(Exception exc)
		{
			NotifyMDMService.getInstance().getLogUtilities().logException(exc, TAG, "TDGetPoliciesResponseContainer - parse()");
		}
		return retVal;
	}
	
	private String removeSetSignatureSinceTDDoesntEncodeItProperly(String XmlData)
	{
		// Removes only the first SetSignature policy, so "a<Policy name='SetSignature'
		// value='x'/>b" becomes "ab". If the tag is absent, start is -1 and the text is returned
		// unchanged; the same holds when no "/>" follows it.
		int start = XmlData.indexOf("<Policy name='SetSignature'");
		int end = XmlData.indexOf("/>", start);
		return start != - 1 && end != - 1 ? XmlData.substring(0, start) + XmlData.substring(end + 2, XmlData.length()) : XmlData;
	}
}
