package net.rendador.notifymdm.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.rendador.notifymdm.R;

/**
 * Shows R.string.EULA with accept and decline buttons. The caller decides what each button does by
 * setting listeners.
 */
public class EulaDialog extends Dialog
{
	Button _acceptButton = null;
	Button _declineButton = null;
	Context _context = null;
	TextView tv = null;

	public EulaDialog(Context context)
	{
		super(context);
		_context = context;
		setContentView(R.layout.eula_dialog);
		_acceptButton = (Button) findViewById(R.id.eulaAcceptButton);
		_declineButton = (Button) findViewById(R.id.eulaDeclineButton);
		// Set after setContentView so that the window fills the screen in both directions.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
		tv = (TextView) findViewById(R.id.eulaTextView);
		tv.setText(context.getString(R.string.EULA));
	}

	public Dialog setMessage(String message)
	{
		return null;
	}
	
    /**
     * Set a listener to be invoked when the positive button of the dialog is pressed.
     * 
     */
    public void setPositiveButton(int dialogAccept, View.OnClickListener acceptClickListener)
    {
        // Replaces any earlier listener on the accept button.
        _acceptButton.setOnClickListener(acceptClickListener);
    }
    
    /**
	 * Accept button listener
	 */
	public static interface AcceptListener
	{
	  public void onClick(View v);
	}
    
    /**
     * Set a listener to be invoked when the negative button of the dialog is pressed.
     * 
     */
    public void setNegativeButton(int dialogDecline, View.OnClickListener declineClickListener)
    {
        // Replaces any earlier listener on the decline button.
        _declineButton.setOnClickListener(declineClickListener);
    }
    
    /**
	 * decline button listener
	 */
	public static interface DeclineListener
	{
	  public void onClick(View v);
	}
}
