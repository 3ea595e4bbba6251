/*
 * Shows the about screen and fills the version label with "Version " followed by the version
 * string resource; the menu, activity result and state change hooks do nothing.
 */
package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.widget.TextView;

import net.rendador.notifymdm.R;

public class ZENAbtActivity extends BaseActivity {
    @Override
    protected void doCreateOptionsMenu(Menu menu) {
    }

    @Override
    protected void doCreate() {
        setContentView(R.layout.zen_about_screen);
        TextView tv = (TextView) findViewById(R.id.aboutVersionLabel);
        tv.setText("Version " + getString(R.string.ZEN_VERSION));
    }

    @Override
    protected void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void doHandleStateChange(Message msg) {
    }
}
