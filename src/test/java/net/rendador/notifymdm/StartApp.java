package net.rendador.notifymdm;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: Robolectric launches the launcher activity that the manifest
 * declares, with MDMApp as the application, and this prints what the screen then shows.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Activity screen = new AppHost().launch(null);
		System.out.println(screen == null ? "The launcher opened no screen." : AppHost.describe(screen));
	}
}
