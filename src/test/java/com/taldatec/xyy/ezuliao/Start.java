/*
 * Launches the app once under Robolectric against a StubServer and reports what its first screen
 * shows. The server is started on port 0 so it picks a free port, and BaseApplication.SERVER is
 * pointed at it. The package manager gives the launch intent, and the named activity is built
 * through its whole setup lifecycle. The visible texts of the view tree are then printed
 * depth-first, and the decor view is drawn into a bitmap saved as target/start.png. The native
 * graphics mode makes that drawing produce real pixels. The server is stopped at the end.
 */
package com.taldatec.xyy.ezuliao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StubServer;

/**
 * The start (README): the server replacement on a free loopback port, the app pointed at it, the
 * manifest's LAUNCHER activity under Robolectric; prints the screen's texts, saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		// Set before the activity is built, so its first requests go to this server.
		BaseApplication.SERVER = server.url();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("server " + server.url() + ", screen " + activity.getClass().getSimpleName() + ":");
		View root = activity.getWindow().getDecorView();
		print(root);
		// setup() has laid out the decor view, so its width and height are its real on-screen
		// size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream creates no directories, so target must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot target/start.png");
		server.stop();
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty TextView prints its hint in brackets instead: an empty field hinted X shows
			// as [X], and one with no hint as [null].
			System.out.println("  " + (tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
