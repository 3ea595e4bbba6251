package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import net.rendador.notifymdm.R;

/**
 * Hosts a FileShareActivity fragment and forwards state-change messages to it.
 */
public class FileShareFragmentDisplayActivity extends BaseActivity {

	private FileShareActivity _fragment = null; 
	
	/**
	 * Perform Activity creation
	 */	
	@Override
	protected void doCreate() {
		setupScreen();
		
		_fragment = (FileShareActivity) getSupportFragmentManager().findFragmentById(R.id.fragDisplayactivityID);
		if (_fragment != null) {
			// The restored fragment made its view before setContentView gave it a container.
			getSupportFragmentManager().beginTransaction().detach(_fragment).attach(_fragment).commit();
			return;
		}
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// _fragment is null until doCreate() runs, so messages must not be forwarded before then.
		_fragment = new FileShareActivity();	
        trans.add(R.id.fragDisplayactivityID, _fragment);
        // Commit the transaction
        trans.commit();
	}
	
	private void setupScreen() {
		setContentView(R.layout.fileshare_fragment_display_activity);
	}
	
	/**
	 * Handle state change.
	 * 
	 * @param msg {@link Message} 
	 */	
	@Override
	protected void doHandleStateChange(Message msg) {
		// Only codes 5 and 6 are forwarded. The fragment acts on 5 and has no branch for 6.
		if (msg.what == 5 || 
				msg.what == 6) {
			_fragment.handleMessage(msg);			
		}
	}

	/**
	 * Perform option to create menu. Not using Menu.
	 * 
	 * @param menu {@link Menu} 
	 */	
	@Override
	protected void doCreateOptionsMenu(Menu menu) {
	}

	/**
	 * Perform activity result. Not using ActivityResult.
	 * 
	 * @param requestCode requestCode Int
	 * @param resultCode resultCode Int
	 * @param data data {@link Intent}  
	 */
	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
