package net.rendador.notifymdm.protocol.parsers;

import java.util.ArrayList;

import net.rendador.notifymdm.db.cmd.Command;
import net.rendador.notifymdm.db.cmd.CommandTableHelper;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>ForceCommandsParser</code> parses a SyncML document which contains a
 * ForceCommands command.
 *
 *
 */
public class ForceCommandsParser extends BaseParser {

	private static final String TAG = "ForceCommandsParser";

	protected ArrayList<String> _commandList;
	protected String[] _fileName;
	protected String[] _fileLocation;
	protected Command _command;

	/**
	 * Constructs a <code>ForceCommandsParser</code> object. Use this instead of
	 * the default constructor.
	 *
	 * @param serviceInstance
	 *            a reference to the currently active <code>
	 *            NotifyMDMService</code>
	 */
	public ForceCommandsParser(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
		_commandList = null;
		_fileName = null;
		_fileLocation = null;
		_command = null;
	}

	/**
	 * Factory method used to get an instance of this class according to the
	 * Synchronization Protocol Version.
	 *
	 * @param protocolVersion
	 *            a protocol version object
	 *
	 * @return a <code>ForceCommandsParser</code> object according to the
	 *         protocol version
	 */
	public static ForceCommandsParser getInstance(Version protocolVersion,
			NotifyMDMService serviceInstance) {

		ForceCommandsParser retVal = null;

		// Only PROTOCOL_VERSION_ONE is supported. Any other version returns null, so callers must
		// check the result before use.
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new ForceCommandsParser(protocolVersion, serviceInstance);
		}// end if

		return retVal;

	}// end getInstance function

	@Override
	public void parse(byte[] wbXmlData) throws ParserException,
			InvalidTagException, InvalidPageException {

		super.parse(wbXmlData);

		// This must run before the command table update below. It builds _commandList, which is
		// assigned only when the root is a ForceCommands element that has children.
		parseElementForceCommands(_document.getDocumentElement());

		// The table helper is looked up by the name "CommandTable" and cast, so the registered
		// helper under that name must be a CommandTableHelper.
		CommandTableHelper cth = (CommandTableHelper) _serviceInstance
				.getMDMDBHelper().getTableHelper("CommandTable");
		if (cth != null) {
			// The command row is updated only when the helper, its current command and the parsed
			// command list exist. Otherwise the parsed commands are not stored.
			_command = cth.getCommandInfo();
			if (_command != null && _commandList != null) {
				// The stored array keeps the document order of the Command elements.
				String[] commands = new String[_commandList.size()];
				commands = _commandList.toArray(commands);
				_command.setCommands(commands);
				cth.setCommand(_command);
			}
		}

		_serviceInstance
				.getLogUtilities()
				.logString(
						TAG,
						"parse() parsed ForceCommands commmand.");

	}// end parse function

	/**
	 * Parses the ForceCommands element.
	 *
	 * @param forceCommandsNode
	 *            the ForceCommands DOM object
	 */
	protected void parseElementForceCommands(Node forceCommandsNode) {

		int n = 0;

		if (forceCommandsNode.getNodeName().equals("ForceCommands")
				&& forceCommandsNode.hasChildNodes()) {


			_commandList = new ArrayList<String>();

			NodeList forceCommandsNodeList = forceCommandsNode.getChildNodes();

			int size = forceCommandsNodeList.getLength();

			// Both arrays are sized to every child node, including text nodes and ignored
			// elements, while n counts only File elements. Trailing slots therefore stay null.
			// Example: four children with one File leave slots 1 to 3 null.
			_fileName = new String[size];
			_fileLocation = new String[size];

			for (int i=0; i<size; i++) {

				Node childNode = forceCommandsNodeList.item(i);

				// Children without content are skipped. This covers whitespace text nodes and
				// empty elements such as an empty Command.
				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("Command")) {
						_commandList.add(parseElementCommand(childNode));
					}// end if
					else if (childNodeName.equals("File")) {
						String[] file = parseElementFile(childNode);
						_fileName[n] = file[0];
						_fileLocation[n] = file[1];
						n++;
					}// end if

				}// end if

			}// end for

		}// end if

	}// end parseElementForceCommands function


	protected String parseElementCommand(Node commandNode) {

		return getStringValue(commandNode);

	}// end parseElementCommand function

	/**
	 * Parses the File element into its file name and location.
	 *
	 * @param fileNode
	 *            the File DOM object
	 */
	protected String[] parseElementFile(Node fileNode) {

		// The empty-string defaults make a File without FileName or Location still return two
		// entries. Index 0 holds the name and index 1 the location.
		String[] file = {"", ""};
		
		if (fileNode.getNodeName().equals("File")
				&& fileNode.hasChildNodes()) {

			NodeList fileNodeList = fileNode.getChildNodes();

			int size = fileNodeList.getLength();

			for (int i=0; i<size; i++) {

				Node childNode = fileNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("FileName")) {
						file[0] = parseElementFileName(childNode);
					}// end if
					else if (childNodeName.equals("Location")) {
						file[1] = parseElementFileLocation(childNode);
					}// end if

				}// end if

			}// end for

		}// end if
		
		return file;

	}// end parseElementFile function

	protected String parseElementFileName(Node fileNameNode) {
		return getStringValue(fileNameNode);
	}

	protected String parseElementFileLocation(Node fileLocationNode) {
		return getStringValue(fileLocationNode);
	}

}// end ForceCommandsParser class
