package net.rendador.notifymdm.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.xml.parsers.DocumentBuilderFactory;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.composers.WBXMLComposer;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.WBXMLParser;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * WBXMLComposer and WBXMLParser with the MDM code pages.
 */
public class WBXMLTest {

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static Element appendText(Document document, Element parent, String name, String text) {
		Element element = document.createElement(name);
		element.appendChild(document.createTextNode(text));
		parent.appendChild(element);
		return element;
	}

	@Test
	public void pushRequestRoundTrip() throws Exception {
		// Push{Timeout 2100}, as PushComposer builds it, on the push page
		Document document = newDocument();
		Element push = document.createElement("Push");
		appendText(document, push, "Timeout", "2100");
		document.appendChild(push);

		byte[] wbxml = new WBXMLComposer(Version.PROTOCOL_VERSION_ONE).compose(MDMPages.PUSH_PAGE_NUMBER, push);

		byte[] expected = {0x03, 0x01, 0x6A, 0x00, 0x00, 0x01, 0x45, 0x46, 0x03, '2', '1', '0', '0', 0x00, 0x01, 0x01};
		assertArrayEquals(expected, wbxml);

		Document parsed = new WBXMLParser(Version.PROTOCOL_VERSION_ONE, null).parse(wbxml);
		Element root = parsed.getDocumentElement();
		assertEquals("Push", root.getNodeName());
		assertEquals(1, root.getChildNodes().getLength());
		Node timeout = root.getFirstChild();
		assertEquals("Timeout", timeout.getNodeName());
		assertEquals("2100", timeout.getFirstChild().getNodeValue());
	}

	@Test
	public void switchPageRoundTrip() throws Exception {
		// DeviceStatistics on page 3, then tags of page 36 after an MDM-Switch-Page
		Document document = newDocument();
		Element statistics = document.createElement("DeviceStatistics");
		appendText(document, statistics, "BatteryLevel", "50");
		appendText(document, statistics, "SerialNumber", "R58M");
		appendText(document, statistics, MDMTags.MDM_SWITCH_PAGE, "36");
		appendText(document, statistics, "DeviceOSBuildNumber", "QP1A");
		document.appendChild(statistics);

		byte[] wbxml = new WBXMLComposer(Version.PROTOCOL_VERSION_ONE).compose(MDMPages.DEVICE_STATISTICS_PAGE_NUMBER, statistics);

		Element root = new WBXMLParser(Version.PROTOCOL_VERSION_ONE, null).parse(wbxml).getDocumentElement();
		assertEquals("DeviceStatistics", root.getNodeName());
		assertEquals(3, root.getChildNodes().getLength());
		assertEquals("BatteryLevel", root.getChildNodes().item(0).getNodeName());
		assertEquals("50", root.getChildNodes().item(0).getFirstChild().getNodeValue());
		assertEquals("SerialNumber", root.getChildNodes().item(1).getNodeName());
		assertEquals("R58M", root.getChildNodes().item(1).getFirstChild().getNodeValue());
		assertEquals("DeviceOSBuildNumber", root.getChildNodes().item(2).getNodeName());
		assertEquals("QP1A", root.getChildNodes().item(2).getFirstChild().getNodeValue());
	}

	@Test
	public void headerWithoutRootAndEmptyInputAreRejected() throws Exception {
		// A truncated message: the WBXML header only, no root tag; and no bytes at all
		for (byte[] input : new byte[][] { {0x03, 0x01, 0x6A, 0x00}, {} }) {
			try {
				new WBXMLParser(Version.PROTOCOL_VERSION_ONE, null).parse(input);
				fail("ParserException expected");
			} catch (ParserException e) {
				assertEquals("Error: Invalid data", e.getMessage());
			}
		}
	}
}
