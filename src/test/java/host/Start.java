/*
 * Sets up the test phone with Servers.phone(), then opens LogInActivity, prints each visible text
 * of its view tree and draws that tree into a bitmap saved as target/start.png.
 */
package host;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.bellelio.android.bookreader.activity.LogInActivity;

/**
 * The start (mvn -q test -Dtest=Start): the stand-in servers on 127.0.0.1, a phone's permission and
 * device id, then the launcher; prints the texts it shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// This must run before the activity is built, so the server properties are set before any
		// app class reads them.
		Servers.phone();
		Activity launcher = Robolectric.buildActivity(LogInActivity.class).setup().get();
		View root = launcher.getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream(new File("target/start.png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}

	public static void print(View view) {
		// A view that isn't VISIBLE returns here, so none of its children are printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field with a hint prints the hint in brackets (hint "Password" gives
			// "[Password]"), while an empty field without one gives "" and is skipped below.
			CharSequence shown = text.length() > 0 || text.getHint() == null ? text.getText() : "[" + text.getHint() + "]";
			if (shown.length() > 0) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
