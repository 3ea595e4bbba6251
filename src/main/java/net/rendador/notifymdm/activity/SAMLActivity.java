/*
 * Shows the server's enrollment page in a WebView and builds the page's URL from the launching
 * intent's extras. doCreate builds the URL, enables JavaScript and exposes an object named "droid"
 * to the page. When the page calls that object's closeSamlActivity, it sets the static
 * BaseActivity._isEnrolled flag and finishes the activity. A load error instead sets
 * BaseActivity._isInvalidServerAddress and finishes, so later code learns the outcome only from
 * those static flags.
 */
package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.rendador.notifymdm.R;

import net.rendador.notifymdm.lib.JsSamlInterface;

public class SAMLActivity extends BaseActivity
{
    // Activity return codes.
    public static final int RESULT_SAML_LOGIN = 30;
    /**
     * These are the extra keys a caller puts on the launching intent; doCreate reads each one from
     * the intent's bundle.
     */
    public static final String USE_SSL = "UseSSL";
    public static final String SERVER_ADDRESS = "ServerAddress";
    public static final String SHARED_UID = "SharedUID";
    public static final String AUTO_ENROLL = "AutoEnroll";
    public static final String USERNAME = "Username";
    public static final String DOMAIN = "Domain";
    public static final String OWNERSHIP = "Owndership";

    // local variables
    private WebView webView = null;

    @Override
    protected void doCreate()
    {
    	setContentView(R.layout.saml_webview);
    	
        String serverAddressString = "";
        Bundle bundle = getIntent().getExtras();
        
        if(bundle != null)
        {
            if(bundle.getString(SERVER_ADDRESS) != null)
            {
                serverAddressString = bundle.getString(SERVER_ADDRESS);
            }
            
            if(bundle.getBoolean(USE_SSL))
            {
                serverAddressString = "https://" + serverAddressString + "/mobile/enrollment.php";
            }
            else
            {
                serverAddressString = "http://" + serverAddressString + "/mobile/enrollment.php";
            }
            
            if(bundle.getString(SHARED_UID) != null)
            {
                // When SHARED_UID is present it is always the first query parameter, so it is
                // joined with "?".
                serverAddressString += "?SharedDeviceUID=" + bundle.getString(SHARED_UID);
            }
            
            if(bundle.getBoolean(AUTO_ENROLL))
            {
                String usernameNumber = bundle.getString(USERNAME);
                String domainName = bundle.getString(DOMAIN);
                String ownershipType = bundle.getString(OWNERSHIP);

                // The separator depends on whether SHARED_UID already opened the query string.
                // With a shared UID "u" the URL ends "?SharedDeviceUID=u&username=n"; without one
                // it ends "?username=n". Domain and ownership always follow with "&".
                serverAddressString += (serverAddressString.contains("?") ? "&" : "?") + "username=" + usernameNumber;
                serverAddressString += "&domain=" + domainName;
                serverAddressString += "&ownership=" + ownershipType;
            }
        }
        
	    webView = (WebView) findViewById(R.id.webview);
	    
	    webView.getSettings().setJavaScriptEnabled(true);
	    // Page script reaches this object as window.droid. Calling closeSamlActivity is the page's
	    // way to end enrollment successfully.
	    webView.addJavascriptInterface(new JsSamlInterface()
	    {
            @Override
            @android.webkit.JavascriptInterface
            public void closeSamlActivity()
            {
            	// The flag is static on BaseActivity, so it is still set after this activity
            	// finishes.
            	BaseActivity._isEnrolled = true;
                finish();
            }
        }, "droid");
        // These settings fit the page to the screen width and let the user zoom it.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(true);
        
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                
                // to print out the HTML code of the page displayed in the webView.
                webView.loadUrl("javascript:window.droid.print(document.getElementsByTagName('html')[0].innerHTML);");
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
            	// Any reported load error ends the activity and leaves the static flag set for the
            	// code that runs next.
            	BaseActivity._isInvalidServerAddress = true;
            	finish();
            }
            
        	// The base WebViewClient cancels the request, so a page with a certificate error is
        	// not loaded.
        	@Override
        	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
        	{
        		// Let the platform handle certificate errors.
        		super.onReceivedSslError(view, handler, error);
        	}
        });
        
        webView.loadUrl(serverAddressString);
        webView.clearCache(true);
        webView.clearHistory();
    }

    /**
     * Results arrive only through the JavaScript callback and the WebView client, so these base
     * class hooks stay empty.
     */
    @Override
    protected void doHandleStateChange(Message uiMessage)
    {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu)
    {
    }

    @Override
    protected void doActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

}
