package net.rendador.notifymdm.protocol.composers;

import com.mdm.android.aidl.TDMDMService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.StorageCardUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.crypto.EncodingUtilities;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.td.TDCommandComposer;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Element;

/**
 * The Class DeviceLogComposer.
 */
public class DeviceLogComposer extends BaseComposer {

	private static final String TAG = "DeviceLogComposer";
	/**
	 * This constructor retains the NotifyMDMService instance that contains the
	 * context of the DeviceLogComposer. 
	 * 
	 * @param serviceInstance Is the NotifyMDMService that contains the context
	 *                        which this protocol is PUT on.
	 */
	public DeviceLogComposer(NotifyMDMService serviceInstance){
		super(serviceInstance);
	}
	
	/**
	 * Return a DeviceLogComposer instance
	 * 
	 * @param serviceInstance the service instance
	 * @return DeviceLogComposer
	 */
	public static DeviceLogComposer getInstance(NotifyMDMService serviceInstance){
		// Unlike DeviceLocationComposer, this returns null when no account has been loaded yet, so
		// getInstance never yields an instance without _account.
		DeviceLogComposer retVal = null;
		if (_account != null)
		{
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)){
				retVal = new DeviceLogComposer(serviceInstance);
			}
		}
		return retVal;
	}
	
	/**
	 * Builds the document tree, populates it with the device log data and
	 * converts it to WBXML.
	 *
	 * @return the WBXML data
	 * @throws ComposerException the composer exception
	 */
	@Override
	public byte[] compose() throws ComposerException{
		
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			_document = db.newDocument();
			
			createElementDeviceLog();
			
			_serviceInstance.getLogUtilities().logString(TAG, "compose()");		
			
		} catch (ParserConfigurationException e) 
		{
			throw new ComposerException("Unable to create a document builder");
		}
		
		try {
			wbXMLEncodeDocument();
		} catch (InvalidPageException e1) {
			throw new ComposerException("Invalid page encountered during wbXML conversion.");
		} catch (InvalidTagException e1) {
			throw new ComposerException("Invalid tag encountered during wbXML conversion.");
		}

		return _wbxmlData;		
	}
	
	/**
	 * This method constructs the root DeviceLog element for this document
	 * with the log data or an error code as its child.
	 */
	protected void createElementDeviceLog(){
		Element deviceLogElement = _document.createElement("DeviceLog");	
		createElementLogData(deviceLogElement);
		_document.appendChild(deviceLogElement);		
	}
	
	protected void createElementLogData(Element deviceLogElement) {
		// Any failure in this block produces an ErrorCode child instead of LogData, so the root
		// always holds exactly one of the two. The catch order is most specific first, because
		// FileNotFoundException is an IOException.
		try {
			TDMDMService service = TDMDMService.getInstance();
			// The TD service request is optional and is skipped when no instance exists.
			if ( service != null ){
				String getLogXML = TDCommandComposer.getGetLogXML();
				service.runGetLogsCommand(getLogXML);
			}
			
			LogUtilities logUtilities = new LogUtilities(_serviceInstance);
			// The dump must run before the file is opened, or the read picks up stale or absent
			// data.
			logUtilities.dumpLogcat();
			String fileName = logUtilities.getLogcatName();
			StringBuffer logFilename = new StringBuffer();

			// Internal or sddcard log ...
			if (StorageCardUtilities.getMediaMounted() == 1)
			{
				// With media mounted (1), the path is dir + "/" + name + ".txt", e.g.
				// "/sdcard/x/log.txt". Otherwise it is the bare "log.txt".
				String dir = logUtilities.getExternalDirectory();
				logFilename.append(dir);
				logFilename.append("/");
				logFilename.append(fileName);
				logFilename.append(".txt");

			}
			else
			{
				logFilename.append(fileName);
				logFilename.append(".txt");
			}	
			File logFile = new File(logFilename.toString());
			// File.length() returns 0 for a missing file. The FileInputStream below then throws
			// FileNotFoundException, which is reported as 201.
			byte[] data = new byte[(int)logFile.length()];
			
			// Get log data as a byte array 
			FileInputStream fis = new FileInputStream(logFile);
			try {
				BufferedInputStream bis = new BufferedInputStream(fis,data.length);
				bis.read(data,0,data.length);
				bis.close();
			} finally {
				fis.close();
			}
			
			// Now convert to zip file, and zip 
			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			java.util.zip.ZipOutputStream out = 
				new java.util.zip.ZipOutputStream(ba);
			// DEFLATED entries need no size or CRC set in advance, whereas STORED entries do.
			out.setMethod(java.util.zip.ZipOutputStream.DEFLATED);
			java.util.zip.ZipEntry ze = new java.util.zip.ZipEntry(fileName + ".txt");
			out.putNextEntry(ze);
			out.write(data);
			// Closing writes the end of the archive, so it must come before toByteArray() or the
			// zip would be truncated.
			out.close();
			data = ba.toByteArray();
			
			// Now encode as base64 and convert to string for inclusion in the message
			data = EncodingUtilities.encodeBase64(data, false);
			// Base64 output is pure ASCII, so this conversion loses nothing.
			String logStr = EncodingUtils.getAsciiString(data);
			createAndAppendChild(_document, deviceLogElement, 
					"LogData", logStr);
		// Error codes reported in place of the log data
		} catch(FileNotFoundException e){
			createElementErrorCode(deviceLogElement, 201);
		} catch(IOException e){
			createElementErrorCode(deviceLogElement, 202);
		} catch(SecurityException e){
			createElementErrorCode(deviceLogElement, 203);
		} catch (NullPointerException e) {
			createElementErrorCode(deviceLogElement, 204);
		} catch(Exception e){
			createElementErrorCode(deviceLogElement, 0);
		}	
	}
	
	protected void createElementErrorCode(Element deviceLogElement, int errorCode) {
		createAndAppendChild(_document, deviceLogElement, "ErrorCode", errorCode);		
	}
		
	/**
	 * This method generates wbxml output from the xml document that was created
	 * and stores it in _wbxmlData.
	 * 
	 * @throws InvalidPageException the invalid page exception
	 * @throws InvalidTagException the invalid tag exception
	 * @throws ComposerException the composer exception
	 */
	@Override
	protected void wbXMLEncodeDocument()
				throws InvalidPageException, InvalidTagException, ComposerException
	{
		// _account is present here, because getInstance only builds an instance once an account
		// has been loaded.
		WBXMLComposer wbxmlComposer = new WBXMLComposer(_account.getProtocolVersion());
		_wbxmlData = wbxmlComposer.compose(23, _document.getDocumentElement());
	}
}
