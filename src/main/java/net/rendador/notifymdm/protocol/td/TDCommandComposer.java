/*
 * Builds the XML command strings for the mail agent, each an AgentCommands root holding one
 * Command whose type attribute names the action. Configure takes two steps: the ten-argument
 * getConfigXML writes an open Configure start tag, and the twelve-argument overload appends Policy
 * children and closes every element. Caller values pass through replaceXMLEntities, directly or
 * via escapeValue. Policy sets come from a TDPolicyContainer, enumerated in whatever order its
 * table yields.
 */
package net.rendador.notifymdm.protocol.td;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Enumeration;

public class TDCommandComposer 
{

	/**
	 * The current time in milliseconds as a decimal string, such as "1234567890123". It is null
	 * until getConfigXML first runs and is overwritten on every call. Being static, every caller
	 * sees only the last value written.
	 */
	public static String lastCorrelationID = null;
	
	/**
	 * Returns only the start of a configure command, ending after the Configure start tag's "'>"
	 * with no closing tags. The caller must append children and close Configure, Command and
	 * AgentCommands, as the overload below does.
	 */
	public static String getConfigXML(Context context, String UID, String passwd, String email, String server, String domain, String deviceID, String useAnyCert, boolean bautostart, boolean notifyMail)
	{
		StringBuilder configString = new StringBuilder();

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 

		lastCorrelationID = ((Long) Calendar.getInstance().getTimeInMillis()).toString();
		
		configString.append("<?xml version='1.0' encoding='utf-8'?>");
		configString.append("<AgentCommands>");
		configString.append("<Command type='configure'>");
		configString.append("<Configure correlationid='");
		configString.append(lastCorrelationID);
		configString.append("' userid='");
		configString.append(escapeValue(UID));
		configString.append("' email='");
		configString.append(escapeValue(email));
		configString.append("' password='");
		configString.append(escapeValue(passwd));
		configString.append("' domain='");
		configString.append(escapeValue(domain));
		configString.append("' server='");
		configString.append(escapeValue(server));
		// The deviceid attribute is written only when the telephony service reports no id of its
		// own. Then deviceID, which must be non-null on this path, is used with every hyphen
		// removed, so "ab-12-cd" becomes "ab12cd".
		if(tm.getDeviceId() == null)
		{
			configString.append("' deviceid='");
			configString.append(deviceID.replace("-", ""));			
		}

		configString.append("' devicetype='");
		configString.append(notifyMail ? "NotifyMail" : "TouchDown");
		configString.append("' allowanyservercert='");
		configString.append(useAnyCert);
		configString.append("' autostart='");
		// Booleans are written as "1" or "0", while useAnyCert is copied as the caller passed it.
		configString.append(bautostart ? "1" : "0");
		configString.append("'>");
		return configString.toString();
	}
	/**
	 * The full configure command: the Configure element of the overload above (NotifyMail when that
	 * app is the one installed) holding the policies, the application PIN suppression and whether
	 * the Knox standard licence is active, each as a Policy element.
	 */
	public static String getConfigXML(Context context, String UID, String passwd, String email, String server, String domain, String deviceID, String useAnyCert, boolean bautostart, String suppressApplicationPIN, TDPolicyContainer policies, boolean knoxLicensed)
	{
		// Calling equals on the constant means a null package name gives false rather than an
		// exception.
		boolean notifyMail = "com.nitrodesk.rovnotify.nitroid".equals(TDUtilities.getTDPackageName(context));
		StringBuilder configString = new StringBuilder(getConfigXML(context, UID, passwd, email, server, domain, deviceID, useAnyCert, bautostart, notifyMail));
		// A null container adds no policies from it, but the licensed flag is still written below
		// as "1" or "0".
		if(policies != null)
		{
			Enumeration<String> policyKeys = policies.keys();
			while(policyKeys.hasMoreElements())
			{
				String key = policyKeys.nextElement();
				appendPolicy(configString, key, (String)policies.get(key));
			}
		}
		if(suppressApplicationPIN != null)
		{
			appendPolicy(configString, "SuppressApplicationPIN", suppressApplicationPIN);
		}
		appendPolicy(configString, "KnoxStandardLicensed", knoxLicensed ? "1" : "0");
		configString.append("</Configure>");
		configString.append("</Command>");
		configString.append("</AgentCommands>");
		return configString.toString();
	}
	
	/**
	 * Writes one self-closing Policy element. Only value is escaped, and it must be non-null
	 * because replaceXMLEntities calls replace on it.
	 */
	private static void appendPolicy(StringBuilder configString, String name, String value)
	{
		configString.append("<Policy name='");
		configString.append(name);
		configString.append("' value='");
		configString.append(replaceXMLEntities(value));
		configString.append("'/>");
	}
	
	/**
	 * Returns null for a null container, otherwise a complete setpolicies command.
	 */
	public static String getPoliciesXML(TDPolicyContainer policies)
	{
		if(policies == null)
			return null;
		
		StringBuilder configString = new StringBuilder();
		configString.append("<?xml version='1.0' encoding='utf-8'?>");
		configString.append("<AgentCommands>");
		configString.append("<Command type='setpolicies'>");
		configString.append("<SetPolicies>");
		configString.append("<Policies>");
		// this must be the first policy node
		configString.append("<Policy name='ResetPolicies' />");
		 
		// The reset entry is written before this loop because the container's keys come in no
		// fixed order.
		Enumeration<String> policyKeys = policies.keys();
		while(policyKeys.hasMoreElements())
		{
			String key = policyKeys.nextElement();

			configString.append("<Policy name='");
			configString.append(key);
			configString.append("' ");
			configString.append("value='");
			configString.append(replaceXMLEntities(((String)policies.get(key)))); // copes with encoding 
			configString.append("'/>");
		}
		configString.append("</Policies>");
		configString.append("</SetPolicies>");		
		configString.append("</Command>");
		configString.append("</AgentCommands>");	
		return configString.toString();
	}
	/**
	 * Unlike getPoliciesXML, policies must not be null here, and no reset entry precedes the
	 * values.
	 */
	public static String setUserConfiguration(String UID, TDPolicyContainer policies)
	{
		StringBuilder configString = new StringBuilder();
		configString.append("<?xml version='1.0' encoding='utf-8'?>");
		configString.append("<AgentCommands>");
		configString.append("<Command type='setuserconfiguration'>");
		configString.append("<SetUserConfiguration");
		configString.append(" userid='");
		configString.append(escapeValue(UID));
		configString.append("'>");

		Enumeration<String> policyKeys = policies.keys();
		while(policyKeys.hasMoreElements())
		{
			String key = policyKeys.nextElement();

			configString.append("<Policy name='");
			configString.append(key);
			configString.append("' ");
			configString.append("value='");
			configString.append(replaceXMLEntities(((String)policies.get(key))));	// copes with encoding 
			configString.append("'/>");
		}
		
		configString.append("</SetUserConfiguration>");
		configString.append("</Command>");
		configString.append("</AgentCommands>");
		return configString.toString();
	}

	/**
	 * Escapes the five XML special characters, so a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
	 */
	private static String replaceXMLEntities(String value)
	{
		// escape the xml special characters
		String lt = "<";
		String gt = ">";
		String ampersand = "&";
		String quot = "\"";
		String apos = "'";
		
		// The ampersand is replaced first so the entities added afterwards are not escaped again:
		// "<" becomes "&lt;", not "&amp;lt;". value must not be null.
		return value.replace(ampersand, "&amp;").replace(lt, "&lt;").replace(gt, "&gt;").replace(quot, "&quot;").replace(apos, "&apos;");
	}
	
	// escapes an attribute value, keeping null as it is
	private static String escapeValue(String value)
	{
		return value == null ? null : replaceXMLEntities(value);
	}
	
	/**
	 * The two Wipe flags are always opposite: true gives wipeSD='1' suppressSDWipe='0', false the
	 * reverse.
	 */
	public static String getWipeXML(boolean wipeSDcard)
	{
		StringBuilder configString = new StringBuilder();
		configString.append("<?xml version='1.0' encoding='utf-8'?>");
		configString.append("<AgentCommands>");
		configString.append("<Command type='wipe'>");
		if(wipeSDcard)
		{
			configString.append("<Wipe wipeSD='1' suppressSDWipe='0'/>");
		}
		else
			configString.append("<Wipe wipeSD='0' suppressSDWipe='1'/>");
		configString.append("</Command>");
		configString.append("</AgentCommands>");
		return configString.toString();
	}
	
	public static String getGetLogXML()
	{
		StringBuilder configString = new StringBuilder();
		configString.append("<?xml version='1.0' encoding='utf-8'?>");
		configString.append("<AgentCommands>");
		configString.append("<Command type='getlogs'>");
		configString.append("</Command>");
		configString.append("</AgentCommands>");
		return configString.toString();
	}
	
	public static String setUserConfiguration(String UID, String password)
	{
		return "<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='setuserconfiguration'><SetUserConfiguration userid='"+ escapeValue(UID) +"' password='"+ escapeValue(password) +"'></SetUserConfiguration></Command></AgentCommands>";
	}
	
	public static String getGetPoliciesXML()
	{
		StringBuilder configString = new StringBuilder();
		configString.append("<?xml version='1.0' encoding='utf-8'?>");
		configString.append("<AgentCommands>");
		configString.append("<Command type='getpolicies'>");
		configString.append("<GetPolicies>");
		configString.append("</GetPolicies>");
		configString.append("</Command>");
		configString.append("</AgentCommands>");
		return configString.toString();		
	}
}
