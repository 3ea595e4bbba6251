/*
 * Shows the app's version by appending BuildConfig.VERSION_NAME to the label text from the layout.
 * The other BaseActivity hooks are left empty.
 */
package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.widget.TextView;

import net.rendador.notifymdm.BuildConfig;
import net.rendador.notifymdm.R;

public class AboutActivity extends BaseActivity {
		
	@Override
	protected void doCreate() {
		setContentView(R.layout.about_screen);
		TextView tv = (TextView)findViewById(R.id.aboutVersionLabel);
		// Appending keeps the layout's own text, so the label reads that prefix followed directly
		// by the version.
		tv.setText(tv.getText()+BuildConfig.VERSION_NAME);
	}

	@Override
	protected void doHandleStateChange(Message msg) {
		
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {
		
	}
}
