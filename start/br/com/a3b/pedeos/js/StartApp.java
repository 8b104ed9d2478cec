/*
 * The app's start under Robolectric (not one of the tests: run by the README's start command only).
 * Opens the launcher activity of the manifest, as a device would, with the settings pointed at the
 * stand-in servers of stubs/ (started by the README's command, on their fixed ports), grants the
 * permissions it asks for, prints the texts of its first screen and writes target/start.png.
 */
package br.com.a3b.pedeos.js;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE };

	/** Opens the manifest's launcher activity and answers its permission request with "allow". */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		Class<? extends Activity> start = Class.forName(name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
		shadowOf(activity).getNextStartedActivity(); // the permission request, answered here:
		allow(activity);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Answers the activity's permission request with "allow", as a person would. */
	public static void allow(Activity activity) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		int[] granted = new int[PERMISSIONS.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(1, PERMISSIONS, granted);
	}

	/** The texts a person sees on a screen, one line each. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null) {
				out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void start() throws Exception {
		Servers.pointApp(RuntimeEnvironment.getApplication(), Servers.WEB_SERVICE_PORT, Servers.PUSH_PORT, Servers.MAP_SERVICES_PORT);
		Activity activity = launch();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + texts(screen));
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Picture: target/start.png");
	}
}
