/*
 * Shows the about screen by inflating its layout and filling the version label with "Version "
 * plus the version string resource; the state-change, activity-result and options-menu hooks are
 * left empty.
 */
package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.widget.TextView;

import net.rendador.notifymdm.R;

public class GloboAbtActivity extends BaseActivity {

	@Override
	protected void doCreate() {

		setContentView(R.layout.globo_about_screen);
		
        TextView tv = (TextView)findViewById(R.id.aboutVersionLabel);
        tv.setText("Version " + getString(R.string.GLOBO_VERSION));
	}

	@Override
	protected void doHandleStateChange(Message msg) {}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {}

}
