/*
 * Turns an XML folder listing held in a string into a tree of FileSystemItem objects. parseXML
 * parses the string with a DOM builder and reads the document's first child as the root Folder.
 * parseChildren then recurses through nested Folder and File elements, copying the name, id, size
 * and version attributes. The class extends BaseParser, but its static methods use none of that
 * inherited state.
 */
package net.rendador.notifymdm.protocol.parsers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//Parses the FileSystem XML

public class FileSystemXMLParser extends BaseParser
{

    public FileSystemXMLParser(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        super(protocolVersion, serviceInstance);
    }

    /**
     * Returns at most one item, the root. Checked parse errors are printed, and the list is still
     * returned, possibly empty.
     */
    public static ArrayList<FileSystemItem> parseXML(String fileSystem)
    {

        ArrayList<FileSystemItem> retVal = new ArrayList<FileSystemItem>();

        FileSystemItem child1;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
            // Refuse DOCTYPE declarations so external entities are never resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            factory.setExpandEntityReferences(false);
        }

        DocumentBuilder documentBuilder;
        try
        {
            documentBuilder = factory.newDocumentBuilder();

            // getBytes uses the platform default charset.
            InputStream is = new ByteArrayInputStream(fileSystem.getBytes());
            Document document = documentBuilder.parse(is);
            if (document.hasChildNodes())
            {

                child1 = new FileSystemItem();

                // The document's first child is the root element only when no comment or
                // processing instruction comes before it.
                Node childNode = document.getFirstChild();

                if (childNode.getNodeName().equals("Folder"))
                {
                    NamedNodeMap attributes = childNode.getAttributes();
                    // A missing name attribute throws NullPointerException, and a non-numeric id
                    // throws NumberFormatException; neither is caught here, so both leave
                    // parseXML.
                    child1.setName(attributes.getNamedItem("name").getNodeValue());
                    child1.setType(FileSystemItem.FOLDER_TYPE);

                    Node id = attributes.getNamedItem("id");
                    if (id != null)
                    {
                        child1.setId(Integer.parseInt(id.getNodeValue()));
                    }

                    // The root always gets a list, empty if it has no children, while nested empty
                    // folders keep null subFolders.
                    child1.setSubFolders(parseChildren(childNode));
                }

                // Added even when the first child is not Folder; the item then has type 0 and a
                // null name.
                retVal.add(child1);
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return retVal;
    }

    private static ArrayList<FileSystemItem> parseChildren(Node children)
    {

        ArrayList<FileSystemItem> retVal = new ArrayList<FileSystemItem>();

        FileSystemItem child;

        NodeList fileListStartNodeList = children.getChildNodes();
        int size = fileListStartNodeList.getLength();

        // Only Folder and File elements are kept; whitespace text and other nodes are skipped,
        // though an item is created for each one.
        for (int i = 0; i < size; i++)
        {
            child = new FileSystemItem();

            Node childNode = fileListStartNodeList.item(i);
            String childNodeName = childNode.getNodeName();
            if (childNodeName.equals("Folder"))
            {
                NamedNodeMap attributes = childNode.getAttributes();
                child.setName(attributes.getNamedItem("name").getNodeValue());
                child.setType(FileSystemItem.FOLDER_TYPE);

                Node id = attributes.getNamedItem("id");
                if (id != null)
                {
                    child.setId(Integer.parseInt(id.getNodeValue()));
                }

                if (childNode.hasChildNodes())
                {
                    // Recursion depth follows folder nesting depth.
                    child.setSubFolders(parseChildren(childNode));
                }
                retVal.add(child);
            }
            else
            {
                if (childNodeName.equals("File"))
                {
                    NamedNodeMap attributes = childNode.getAttributes();
                    child.setName(attributes.getNamedItem("name").getNodeValue());
                    child.setType(FileSystemItem.FILE_TYPE);

                    Node id = attributes.getNamedItem("id");
                    if (id != null)
                    {
                        child.setId(Integer.parseInt(id.getNodeValue()));
                    }

                    try
                    {
                        // A non-numeric size such as "12kb" gives size 0, but a missing size
                        // attribute throws NullPointerException, which this catch does not handle.
                        child.setSize(Long.parseLong(attributes.getNamedItem(
                            "size").getNodeValue()));
                    }
                    catch (NumberFormatException e)
                    {
                        child.setSize(0);
                    }

                    // Version is optional and stays null when absent.
                    Node version = attributes.getNamedItem("version");
                    if (version != null)
                    {
                        child.setVersion(version.getNodeValue());
                    }

                    retVal.add(child);
                }
            }
        }

        return retVal;
    }

    /**
     * Holds one folder or file. Type 0, id -1 and size -1 mark values never set, and subFolders
     * holds both files and folders.
     */
    public static class FileSystemItem
    {
        public static final int FILE_TYPE = 1;
        public static final int FOLDER_TYPE = 2;

        private int type = 0;
        private String name = null;
        private int id = -1;
        private String version = null;
        private long size = -1;
        private ArrayList<FileSystemItem> subFolders = null;

        /**
         * Package-private, so items are created only by code in this package.
         */
        FileSystemItem()
        {

        }

        public void setType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return this.type;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return this.name;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getId()
        {
            return this.id;
        }

        public void setVersion(String version)
        {
            this.version = version;
        }

        public String getVersion()
        {
            return this.version;
        }

        public void setSize(long size)
        {
            this.size = size;
        }

        public long getSize()
        {
            return this.size;
        }

        public void setSubFolders(ArrayList<FileSystemItem> subFolders)
        {
            this.subFolders = subFolders;
        }

        public ArrayList<FileSystemItem> getSubFolders()
        {
            return this.subFolders;
        }
    }
}
