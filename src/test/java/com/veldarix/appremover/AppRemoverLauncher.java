/*
 * Fakes three installed apps on Robolectric's package manager, starts MainActivity, waits for its
 * scan to hide the progress bar, then prints the header, the progress text and each list row's
 * name, version and size.
 */
package com.veldarix.appremover;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The host's part: installs a few sample apps on Robolectric's phone, starts MainActivity, lets
 * the scan finish and prints the screen. Run with mvn -B test -Dtest=AppRemoverLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRemoverLauncher {

	/** Installs a package whose APK lies under sourceDir, with an APK file of size bytes. */
	static void install(String packageName, String label, String version, String sourceDir, int size)
			throws Exception {
		// A real temp file gives each app an APK whose length on disk is exactly size bytes;
		// deleteOnExit removes it when the JVM stops.
		File apk = File.createTempFile(packageName, ".apk");
		apk.deleteOnExit();
		try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
			f.setLength(size);
		}
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		p.versionName = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = packageName;
		p.applicationInfo.nonLocalizedLabel = label;
		// sourceDir only gets a built path such as /data/app/com.example.notes/base.apk, while
		// publicSourceDir points at the real temp file.
		p.applicationInfo.sourceDir = sourceDir + packageName + "/base.apk";
		p.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		// Every app gets the same solid ColorDrawable as its icon.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setApplicationIcon(packageName, new ColorDrawable(0xFF2E7D32));
	}

	@Test
	public void start() throws Exception {
		install("com.example.notes", "notes", "2.1", "/data/app/", 1500);
		install("com.example.camera", "Camera", "1.0", "/data/app/", 2_400_000);
		install("com.android.settings", "Settings", "15", "/system/app/", 900);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View progress = activity.findViewById(R.id.progressBar);
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
		// results posted by the background scan run; it stops early once the progress bar is no
		// longer VISIBLE.
		for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(((TextView) activity.findViewById(R.id.tvHeader)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.progressBarText)).getText()
				+ (progress.getVisibility() == View.GONE ? " (done, progress area gone)" : ""));
		ListView list = activity.findViewById(R.id.lvBackup);
		// Rows are built through the adapter directly rather than read from the ListView's
		// children.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tvApkName)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tvApkVersion)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tvApkSize)).getText());
		}
	}
}
