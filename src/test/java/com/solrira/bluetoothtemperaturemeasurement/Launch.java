/*
 * Starting from LoadingActivity, it builds each activity the app asks for with the requesting
 * intent. It runs the rest of the lifecycle only if the screen did not finish in onCreate, then
 * prints the screen's visible texts. Between screens it creates and starts every requested service
 * and moves the paused main looper on one second at a time, up to five times, until another
 * activity is requested. It stops after ten screens or when none is requested, then draws the last
 * screen at 480x800.
 */
package com.solrira.bluetoothtemperaturemeasurement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrira.bluetoothtemperaturemeasurement.main.LoadingActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start: Robolectric plays the host. It launches LoadingActivity as a launcher would, creates the
 * services the app asks to start, lets the screens' timed holds run, opens each activity the app asks for
 * next, prints each screen's texts and writes a PNG of the last screen to target/launch.png.
 * Not part of the test run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		Activity screen = null;
		// At most ten screens, so screens that keep redirecting to each other cannot loop forever.
		for (int i = 0; next != null && i < 10; i++) {
			// The requested class is loaded by name and built with the same intent, so the screen
			// sees the extras the app put in.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
			screen = controller.get();
			// A screen that finished in onCreate, such as MemberMessageActivity without a member,
			// is not started or resumed. Its texts are still printed and its follow-up request is
			// still taken.
			if (!screen.isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			// Cleared so that only a request made after this screen appeared picks the next one.
			next = null;
			// Up to five one-second rounds. The splash screen's 2000 ms delayed message comes due
			// in the second round, when the clock reaches 2 s.
			for (int waited = 0; next == null && waited < 5; waited++) {
				Intent service;
				// Drains every pending startService request and creates each service, so commands
				// the screens broadcast reach a service with its receiver registered.
				while ((service = app.getNextStartedService()) != null) {
					Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
				}
				// Moves the main looper's clock on by one second and runs every message that is
				// due by then.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				next = app.getNextStartedActivity();
			}
		}
		View root = screen.getWindow().getDecorView();
		// Exact 480x800 measure specs, since no real display sizes the window.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launch.png");
	}

	/**
	 * Depth-first walk that prints the non-empty text of each visible TextView, buttons included.
	 * A view that is not VISIBLE stops the walk, so its whole subtree is skipped.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
