/*
 * Tests the update check, location conversion, the permission refusal and crash reporting.
 * startWithUpdate has the server offer a newer version, starts WuLiu, waits for the download and
 * then a location fix, and always restores a no-update offer afterwards. signers declares the
 * signatures that are compared before the apk goes to the installer. The crash test relies on a
 * default uncaught-exception handler set once for the class, which records what CrashHandler
 * passes on and whether the server already held a report at that point. Tests run in name order.
 */
package com.talbevo.wuliu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a_ first: WuLiu.appDir is fixed by the first test's storage
public class UpdateLocationCrashTest extends AppTestSupport {
	/**
	 * Holds the throwable passed on to the default handler; the crashing thread sets it and the
	 * test thread reads it.
	 */
	static final AtomicReference<Throwable> passedOn = new AtomicReference<>();
	/**
	 * Written on the crashing thread and read by the test, hence volatile.
	 */
	static volatile boolean reportedFirst;

	@BeforeClass
	public static void platformHandler() { // the platform's handler, which CrashHandler finds and passes on to
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			// Records, at the moment of passing on, whether the report had already reached the
			// server, to check their order.
			reportedFirst = !server.reports().isEmpty();
			passedOn.set(e);
		});
	}

	static WuLiu startWithUpdate(byte[] apk) {
		// The offer's version name and notes reappear in the panel text as 更新至版本：2.0 followed by
		// the notes.
		server.offerUpdate("2", "2.0", "修复了若干问题", apk);
		try {
			WuLiu activity = StartLoginTest.start(true);
			View panel = activity.findViewById(R.id.download_line);
			waitFor(() -> panel.getVisibility() == View.VISIBLE);
			assertEquals("更新至版本：2.0\n修复了若干问题",
					((TextView) activity.findViewById(R.id.download_text)).getText().toString());
			// The download ends with this toast and a full progress bar before any location
			// arrives.
			waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(100, activity.progressBar.getProgress());
			// The fix comes after the download, so any later hold on start-up is due to the
			// update.
			AMapLocation fix = new AMapLocation(""); // then the location comes back
			activity.locationListener.onLocationChanged(fix);
			idle();
			return activity;
		} finally {
			// The finally restores an offer that is not newer even when an assertion fails, so
			// later tests start without an update.
			server.offerUpdate("1", "1.0", "", new byte[0]);
		}
	}

	/** Declares the app's signer and the downloaded archive's (Robolectric cannot read an APK's certificates). */
	static void signers(String app, String apk) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed package's signature is set directly in the shadow PackageManager's own
		// entry.
		shadowOf(pm).getInternalMutablePackageInfo("com.talbevo.wuliu").signatures = new Signature[] { new Signature(app) };
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.talbevo.wuliu";
		archive.signatures = new Signature[] { new Signature(apk) };
		// The archive info is keyed by the path the download writes to, appDir/wuliu.apk.
		shadowOf(pm).setPackageArchiveInfo(new File(WuLiu.appDir, "wuliu.apk").getPath(), archive);
	}

	@Test
	public void a_newerVersionIsDownloadedAndHandedToInstallerWhileStartWaits() throws Exception {
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		// Both signatures match, so the apk is handed to the installer.
		signers("308201a2", "308201a2");
		WuLiu activity = startWithUpdate(apk);
		// The file holds exactly the 5000 offered bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(WuLiu.appDir, "wuliu.apk").toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is handed out as a fileprovider content URI with read permission, not as a file
		// path.
		assertEquals("content://com.talbevo.wuliu.fileprovider/appdir/wuliu.apk", install.getDataString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The update is forced, so the logon page never appears, even after the location fix.
		assertNull(activity.findViewById(R.id.account)); // a forced update: start-up waits on the index page
		assertEquals(View.VISIBLE, activity.findViewById(R.id.download_line).getVisibility());

		click(activity.findViewById(R.id.download_app)); // the panel's button hands the apk on again
		// Tapping the button again starts the installer with the same URI.
		assertEquals(install.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(activity.findViewById(R.id.account));
	}

	@Test
	public void b_unsignedOrOtherSignerApkIsNotInstalledAndStartStillWaits() {
		WuLiu activity = startWithUpdate(new byte[3000]);
		// An unsigned apk is never handed to the installer, and start-up keeps waiting.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.findViewById(R.id.account));
		// With differing signatures the button does not hand the apk on either.
		signers("308201a2", "30820bad");
		click(activity.findViewById(R.id.download_app));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.findViewById(R.id.account));
	}

	@Test
	public void c_wrongSignOrNoNewerVersionLetsStartGoOn() {
		WuLiu activity = StartLoginTest.start(true);
		waitFor(() -> activity.pendingCallbacks == 1); // the stand-in offers no newer version
		View panel = activity.findViewById(R.id.download_line);
		// A higher version whose sign fails to match is handled as no update.
		new UpdateCheckCallback(activity).a("{\"ver\":\"9\",\"sign\":\"forged\"}", 0); // counts as the other step
		idle();
		// The panel stays hidden and start-up reaches the logon page, as it does without an offer.
		assertEquals(View.GONE, panel.getVisibility());
		assertNotNull(activity.findViewById(R.id.account));
	}

	@Test
	public void d_locationFixIsConvertedToBd09() {
		launch(); // hands the listener a GCJ-02 fix at 34.75 N, 113.62 E
		LocationInfo where = Wlapp.instance.locationProvider;
		// The stored coordinates are the converted BD-09 values, not the fix as it was given.
		assertEquals(34.756168, where.latitude, 1e-6);
		assertEquals(113.626438, where.longitude, 1e-6);
		assertEquals(161, where.locType);
	}

	@Test
	public void e_deniedLocationPermissionOffersAppSettings() {
		WuLiu activity = StartLoginTest.start(false);
		// Without granted permissions the activity asks for them itself, with this request code.
		assertEquals(127, shadowOf(activity).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
		// Only storage is refused and location is granted, so location starts.
		int[] storageRefused = new int[asked.length];
		for (int i = 0; i < asked.length; i++)
			storageRefused[i] = asked[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
		activity.onRequestPermissionsResult(127, asked, storageRefused);
		assertNotNull(activity.locationClient); // location starts; no dialog stops start-up
		// With everything refused, a dialog asks the user to allow location.
		int[] no = new int[asked.length];
		Arrays.fill(no, PackageManager.PERMISSION_DENIED);
		activity.onRequestPermissionsResult(127, asked, no);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请设置允许位置权限", ((TextView) dialog.findViewById(R.id.Dlg_content)).getText().toString());
		// Its Yes button opens this app's details page in Settings and finishes the activity.
		click(dialog.findViewById(R.id.Dlg_Yes));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.talbevo.wuliu", settings.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void f_crashIsReportedToServerAndPassedOn() throws Exception {
		// Logging in first puts the account into the crash report.
		register("13700000001", "crash1", "货主");
		login("13700000001", "crash1");
		RuntimeException boom = new IllegalStateException("测试崩溃");
		// The exception is thrown on a new thread, so it reaches the default uncaught-exception
		// handler rather than the test.
		Thread worker = new Thread(() -> {
			throw boom;
		});
		worker.start();
		worker.join();
		waitFor(() -> !server.reports().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the toast's time
		waitFor(() -> passedOn.get() != null);
		// The very same exception object reaches the platform handler, not a wrapped one.
		assertSame(boom, passedOn.get());
		assertTrue(reportedFirst); // the platform's handler, which ends the process, comes last
		assertEquals("程序发生异常，即将关闭", ShadowToast.getTextOfLatestToast());
		String report = server.reports().get(0);
		// The report must name the logged-in account, both thread ids, the device model, the
		// version code and the exception line.
		for (String part : new String[] { "Login: 13700000001", "thread_id:" + worker.getId(),
				"main_thread_id:" + Wlapp.mainThreadId, "Model: ", "versionCode : 1", "IllegalStateException: 测试崩溃" }) {
			assertTrue(part, report.contains(part));
		}
	}
}
