/*
 * Runs as a program: main runs the single start test through JUnit and exits with 0 on success and
 * 1 on any failure, after printing each failure's trace.
 */
package com.talbevo.wuliu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: does the host's part (the server stand-in up, a device id, the permissions, a
 * location fix), launches WuLiu as the launcher does and writes its first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestSupport {

	public static void main(String[] args) {
		// Going through JUnitCore lets the Robolectric runner set up the Android environment that
		// a plain main would lack.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		WuLiu activity = launch();
		// Waiting for the account field makes sure the logon page, not the index page, is what
		// gets drawn.
		waitFor(() -> activity.findViewById(R.id.account) != null);
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 480 by 800, so the drawing
		// fills the bitmap of that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// mkdirs creates target when it is absent; PNG is lossless, so the quality value of 100
		// has no effect.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("WuLiu started; its screen is in " + png.getPath());
	}
}
