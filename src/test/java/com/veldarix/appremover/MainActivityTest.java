/*
 * Robolectric tests that drive MainActivity against fake installed packages, checking the scanned
 * list, uninstall, the package-removed receiver, the store and ad buttons, the size formatter and
 * Item ordering. Each test starts with a cleared static ApkList and a synchronous AsyncTask
 * executor.
 */
package com.veldarix.appremover;

import static com.veldarix.appremover.AppRemoverLauncher.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarix.appremover.adapter.FileArrayAdapter;
import com.veldarix.appremover.util.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// The scan runs on the main thread, so it has finished once setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// ApkList is static, so without this reset a list from an earlier test would carry into
		// the next.
		MainActivity.ApkList = null;
	}

	private MainActivity startWithApps() throws Exception {
		// This covers a normal app, one under /mnt/asec/, one under /system/app/ and this app's
		// own package; only the first two are expected as rows.
		install("com.example.notes", "notes", "2.1", "/data/app/", 1500);
		install("com.example.shots", "Camera", "1.0", "/mnt/asec/", 2_400_000);
		install("com.android.settings", "Settings", "15", "/system/app/", 900);
		install("com.veldarix.appremover", "App Remover", "1.0", "/data/app/", 100);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListAdapter list(MainActivity activity) {
		return ((ListView) activity.findViewById(R.id.lvBackup)).getAdapter();
	}

	private static Item row(MainActivity activity, int position) {
		return (Item) list(activity).getItem(position);
	}

	@Test
	public void scanListsUserAppsSortedByNameIgnoringCase() throws Exception {
		MainActivity activity = startWithApps();
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		// The progress text counts all four scanned packages though only two become rows; Camera
		// sorts before notes because case is ignored.
		assertEquals("Scanning 4/4", ((TextView) activity.findViewById(R.id.progressBarText)).getText().toString());
		assertEquals(2, list(activity).getCount());
		assertEquals("Camera", row(activity, 0).getName());
		assertEquals("1.0", row(activity, 0).getVersion());
		// 2,400,000 bytes shows as 2.4 MB and 1,500 as 1.5 kB, so units of 1000 are used.
		assertEquals("2.4 MB", row(activity, 0).getFileSize());
		assertEquals("notes", row(activity, 1).getName());
		assertEquals("1.5 kB", row(activity, 1).getFileSize());
	}

	@Test
	public void noUserAppsShowsToast() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Nothing is installed here, so this toast is the expected result of the scan.
		assertEquals("No one Item is Install", ShadowToast.getTextOfLatestToast());
	}

	private static void tapUninstall(MainActivity activity, int position) {
		ListView lv = activity.findViewById(R.id.lvBackup);
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.btnUninstall).performClick();
	}

	@Test
	public void uninstallStartsDeleteForThatApp() throws Exception {
		MainActivity activity = startWithApps();
		tapUninstall(activity, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals(Uri.parse("package:com.example.notes"), started.getData());
		// Tapping row 1, notes after sorting, also records that position in the static
		// AppPosition.
		assertEquals(1, FileArrayAdapter.AppPosition);
	}

	@Test
	public void removalDropsRemovedAppsRowOnlyAfterScanAndNotOnUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BroadcastReceiver receiver = null;
		// The receiver is taken from the application's registered receivers before any activity is
		// built, picking the AppManagerBroadcast that handles ACTION_PACKAGE_REMOVED.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof MainActivity.AppManagerBroadcast
					&& w.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED))
				receiver = w.broadcastReceiver;
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.shots"));
		receiver.onReceive(app, removed);
		// With no scan run yet, a removal leaves ApkList null instead of creating a list.
		assertNull(MainActivity.ApkList);

		MainActivity activity = startWithApps();
		tapUninstall(activity, 1);
		// A removal flagged EXTRA_REPLACING counts as an update, so both rows stay.
		receiver.onReceive(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
		assertEquals(2, list(activity).getCount());
		receiver.onReceive(app, removed);
		assertEquals(1, list(activity).getCount());
		// Row 1 (notes) was tapped, yet the removal for com.example.shots drops Camera and leaves
		// notes, so the dropped row follows the intent's package, not AppPosition.
		assertEquals("notes", row(activity, 0).getName());
	}

	@Test
	public void getMoreOpensPublisherStorePage() throws Exception {
		MainActivity activity = startWithApps();
		activity.findViewById(R.id.btnGetMore).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://search?q=pub:Sample Mobile Labs", started.getDataString());
	}

	@Test
	public void adsShowOnStartAndOnGetMore() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The stub InterstitialAd writes one line under this tag per show, so one entry means one
		// ad shown at start.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		// The stub AdView's loadAd sets a background color, leaving a ColorDrawable.
		assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
		activity.findViewById(R.id.btnGetMore).performClick();
		// The stub's load finishes through a Handler post on the main looper, so idling runs it
		// before the second show is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void byteCountStaysInBytesBelowOneUnitAndUsesBinaryUnits() {
		// In SI mode 999 stays in bytes below 1000; in binary mode 1023 stays below 1024, while
		// 2048 becomes 2.0 KiB.
		assertEquals("999 B", MainActivity.humanReadableByteCount(999, true));
		assertEquals("1023 B", MainActivity.humanReadableByteCount(1023, false));
		assertEquals("2.0 KiB", MainActivity.humanReadableByteCount(2048, false));
	}

	@Test(expected = IllegalArgumentException.class)
	public void itemsCompareByNameIgnoringCaseAndRejectNoName() {
		Item apple = new Item(null, "apple", "a", "1", "1 B", "/a");
		assertTrue(apple.compareTo(new Item(null, "Zoo", "z", "1", "1 B", "/z")) < 0);
		// The test passes only if this call throws IllegalArgumentException for an Item with no
		// name; a failed assertion above would raise AssertionError and fail it.
		new Item(null, null, "n", "1", "1 B", "/n").compareTo(apple);
	}
}
