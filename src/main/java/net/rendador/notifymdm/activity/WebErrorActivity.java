package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import net.rendador.notifymdm.R;

/**
 * Shown when the web enrollment page could not be loaded (layout web_error_layout). Refresh
 * closes it, back to the screen where the enrollment is started again.
 */
public class WebErrorActivity extends BaseActivity {

	@Override
	protected void doCreate() {
		setContentView(R.layout.web_error_layout);
		View refresh = findViewById(R.id.webErrorRefresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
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
