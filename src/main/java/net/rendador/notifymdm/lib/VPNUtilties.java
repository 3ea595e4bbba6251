/*
 * Turns a VPN configuration into an Android intent aimed at one of three VPN client apps. The
 * intent either connects or creates a profile with the given server and credentials or, when the
 * container is marked for removal, disconnects. handleVPN picks the handler by the container's
 * type code, and each handler starts its intent through the service instance given to the
 * constructor. Failures are logged and never rethrown.
 */
package net.rendador.notifymdm.lib;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.protocol.containers.VPNContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

public class VPNUtilties 
{

	private static final String TAG = "VPNUtilities";
	NotifyMDMService _serviceInstance = null;
	
	public VPNUtilties(NotifyMDMService serviceInstance)
	{
		_serviceInstance = serviceInstance;
	}
	
	public void handleVPN(VPNContainer vpn)
	{
		switch(vpn._type)
		{
			case 13:
				handleAnyConnect(vpn);
				break;
			case 14:
				handleJuniper(vpn);
				break;
			case 12:
				handleF5SSL(vpn);
				break;
			// Any other type code is ignored without logging.
			default:
				
		}
	}
	
	private void handleAnyConnect(VPNContainer vpn)
	{
		//anyconnect:<action>?<field_1_key>=<field_1_value>&<field_2_key>=<field_2_value>&...
		if (vpn._remove)
		{
			try
			{
			    String uriContent = "anyconnect:disconnect";
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    // The service isn't an Activity, so starting an activity from it needs
			    // FLAG_ACTIVITY_NEW_TASK.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setData(Uri.parse(uriContent));
			    _serviceInstance.startActivity(intent);			    
			}
			catch(Exception e)
			{
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleAnyConnect removal ");
			}	
		}
		else
		{
			try
			{
				StringBuilder uriContent = new StringBuilder();
			    // Each value is URL-encoded as UTF-8, so a name of My VPN becomes name=My+VPN and
			    // can't break the query string.
			    uriContent.append("anyconnect:connect?name="+URLEncoder.encode(vpn._name,"utf-8"));
				uriContent.append("&host="+URLEncoder.encode(vpn._serverAddress,"utf-8"));
				
				uriContent.append("&prefill_username="+URLEncoder.encode(vpn._username,"utf-8"));
				// An empty password leaves out the parameter. Otherwise it is Base64-decoded and
				// the bytes are turned into a String with the platform default charset before
				// encoding.
				if (vpn._password.length() > 0)
				{
					uriContent.append("&prefill_password="+URLEncoder.encode(new String(Base64.decode(vpn._password)),"utf-8"));
				}
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   
			    intent.setData(Uri.parse(uriContent.toString()));
			    _serviceInstance.startActivity(intent);

			}			
			catch(Exception e)
			{
				// Any failure, such as a null field, bad Base64 or no app handling the URI, is
				// logged and no intent is sent.
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleAnyConnect");
			}
		}		
	}
	
	private void handleJuniper(VPNContainer vpn)
	{
		Intent intent = new Intent();
		// An explicit component means the intent reaches only that package's activity; if that
		// package isn't installed, startActivity throws and the error is logged.
		intent.setComponent(ComponentName.unflattenFromString("net.juniper.junos.pulse.android/net.juniper.junos.pulse.android.ui.ExplicitIntentActivity"));
	
		if (vpn._remove)
		{
			try
			{
				//1 = CONNECT; 2 = DISCONNECT
				intent.putExtra("Junos Pulse Vpn Command", 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_serviceInstance.startActivity(intent);
			}
			catch(Exception e)
			{
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleJuniper removal ");
			}	
		}
		else
		{
			intent.putExtra("Junos Pulse Vpn Command", 1);
			intent.putExtra("Url", vpn._serverAddress);
			intent.putExtra("Username", vpn._username);
			try
			{
				// A password decode failure is caught here, so the connect intent is still sent,
				// just without a Password extra.
				if (vpn._password.length() > 0)
				{
					intent.putExtra("Password", new String(Base64.decode(vpn._password)));
				}
			}
			catch (Exception e)
			{
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleJuniper");
			}	
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				_serviceInstance.startActivity(intent);
			}
			catch(Exception e)
			{
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleJuniper");
			}
		}		
	}

	private void handleF5SSL(VPNContainer vpn)
	{
		//f5edgeclient://<command>?<key>=<value>&...
		if (vpn._remove)
		{
			try
			{
			    String uriContent = "f5edgeclient://stop";
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setData(Uri.parse(uriContent));
			    _serviceInstance.startActivity(intent);
			}
			catch(Exception e)
			{
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleF5SSL removal ");
			}	
		}
		else
		{
			try
			{
				StringBuilder uriContent = new StringBuilder();
			    // Same encoding rules as the AnyConnect URI, but with the create command and the
			    // server, username and password keys.
			    uriContent.append("f5edgeclient://create?name="+URLEncoder.encode(vpn._name,"utf-8"));
				uriContent.append("&server="+URLEncoder.encode(vpn._serverAddress,"utf-8"));
				
				uriContent.append("&username="+URLEncoder.encode(vpn._username,"utf-8"));
				if (vpn._password.length() > 0)
				{
					uriContent.append("&password="+URLEncoder.encode(new String(Base64.decode(vpn._password)),"utf-8"));
				}
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setData(Uri.parse(uriContent.toString()));
			    _serviceInstance.startActivity(intent);
			}			
			catch (Exception e)
			{
				_serviceInstance.getLogUtilities().logException(e, TAG, " handleF5SSL");
			}	
		}		
	}
	
}
