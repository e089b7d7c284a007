/*
 * Lists the user-installed apps with icon, version and APK size, and updates that list when one of
 * them is uninstalled. onCreate loads the ads, binds the views, resets the shared static list and
 * adapter, then starts TaskScanApp. That task walks the installed packages on a worker thread
 * while showing a running count, then sorts the list on the main thread and attaches a
 * FileArrayAdapter to it. ApkList and adapter are static so the static AppManagerBroadcast
 * receiver can drop a row from the same list and redraw it.
 */
package com.veldarix.appremover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarix.appremover.adapter.FileArrayAdapter;
import com.veldarix.appremover.util.Item;
import com.veldarix.appremover.util.Log;
import com.veldarix.appremover.util.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Reassigned to a new empty list by each init call, filled by the scan on the worker thread,
	 * and shared with the adapter and the receiver.
	 */
	public static List<Item> ApkList;
	private ListView lvBackup;
	private View mProgressBar;
	private TextView mProgressBarText;
	/**
	 * Stays null from init until onPostExecute builds it, which is the receiver's sign that the
	 * scan is done.
	 */
	private static FileArrayAdapter adapter;
	private Button btnGetMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// loadAd finds the banner view itself, which only works because setContentView has already
		// run.
		loadAd();
		bindView();
		// Must run before the scan starts, since getApkList appends to the list that init creates.
		init();
		addListner();
		new TaskScanApp().execute();
	}

	private void addListner() {
		btnGetMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentG = new Intent(Intent.ACTION_VIEW);
				// Opens the store's search for apps from the publisher named in
				// Utility.DEV_ACC_NAME, then requests a fresh interstitial.
				intentG.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
				startActivity(intentG);
				loadAd();
			}
		});

	}

	private void init() {
		ApkList = new ArrayList<Item>();
		adapter = null;

	}

	private void bindView() {
		lvBackup = (ListView) findViewById(R.id.lvBackup);
		mProgressBar = findViewById(R.id.progressBar);
		mProgressBarText = (TextView) findViewById(R.id.progressBarText);
		btnGetMore = (Button) findViewById(R.id.btnGetMore);
		Utility.setHeaderFont(MainActivity.this, (TextView) findViewById(R.id.tvHeader));
		Utility.setFont(MainActivity.this, mProgressBarText);
	}

	private void showProgressBar(boolean show) {
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {

			// Starts a fade-out and hides the view at once.
			mProgressBar.startAnimation(AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out));
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public class TaskScanApp extends AsyncTask<Void, Integer, Void> {
		/**
		 * Counts every package visited, including this app and system apps, so the shown count
		 * ends at the total.
		 */
		private int mAppCount = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the current count and values[1] the total, so the third of 120 packages
			// shows "3/120".
			setProgressBarProgress(values[0], values[1]);
		}

		@Override
		protected Void doInBackground(Void... params) {
			getApkList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Sorts by label, ignoring case, using Item.compareTo, after all background additions
			// are done.
			Collections.sort(ApkList);
			if (ApkList.size() == 0) {
				Toast.makeText(getApplicationContext(),
						"No one Item is Install", Toast.LENGTH_LONG).show();
			}
			// The adapter wraps this same list object, so later removals from ApkList show once
			// notifyDataSetChanged is called.
			adapter = new FileArrayAdapter(MainActivity.this, R.layout.file_view,
					ApkList);
			lvBackup.setAdapter(adapter);
			showProgressBar(false);

		}

		private void getApkList() {
			String file_name;
			String FileSize;
			String version;
			String packageName;
			PackageManager packagemanager = getPackageManager();
			List<PackageInfo> InstalledPackagelist = packagemanager
					.getInstalledPackages(0);
			for (PackageInfo p : InstalledPackagelist) {
				// Published before any filtering, so skipped packages still advance the counter.
				publishProgress(++mAppCount, InstalledPackagelist.size());
				// Leaves this app out, so it never offers itself for removal.
				if (!p.packageName.equals(getPackageName())) {
					try {
						ApplicationInfo a = packagemanager.getApplicationInfo(
								p.packageName, 0);
						version = p.versionName;
						// Only user-installed apps (internal or SD card storage)
						if (a.sourceDir.startsWith("/data/app/") || a.sourceDir.startsWith("/mnt/asec/")) {
							file_name = a.loadLabel(getPackageManager())
									.toString();
							// publicSourceDir gives the APK whose length is shown and whose
							// absolute path is stored in the Item.
							File ApkFile = new File(a.publicSourceDir);
							FileSize = humanReadableByteCount(
									ApkFile.length(), true);
							packageName = p.packageName;
							Drawable appIcon = packagemanager
									.getApplicationIcon(packageName);
							ApkList.add(new Item(appIcon, file_name,
									packageName, version, FileSize, ApkFile
											.getAbsolutePath()));
						}
					} catch (Exception e) {
						// A failure for one package, such as one removed between the listing and
						// the lookup, is logged and the loop goes on.
						Log.d("Log", "Name not found", e);
					}
				}

			}
		}
	}

	public void loadAd() {
		// A new interstitial on each call; its listener shows it as soon as it loads, after
		// onCreate and after each store click.
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				}
			}

			public void onAdFailedToLoad(int errorCode) {

			}
		});

		// The banner from the layout is reloaded on each call.
		AdView ad = (AdView) this.findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}

	private void setProgressBarProgress(int current, int max) {
		mProgressBarText.setText(getString(R.string.scanning) + " " + current
				+ "/" + max);
	}

	/**
	 * With si true, 1500 gives exp 1 and prefix "k", so "1.5 kB"; with si false, 2048 gives "2.0
	 * KiB"; anything below the unit, such as 999, gives "999 B".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// exp is the largest power of the unit not above bytes, and exp - 1 indexes the prefix
		// string.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Reacts only to package removal, not to an update, and only once both the list and adapter
	 * exist, that is after a scan has finished.
	 */
	public static class AppManagerBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// EXTRA_REPLACING is true when the removal is part of an update, so those broadcasts
			// are ignored.
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !replacing) {
				Log.d("TAG", "Reciever Called");
				if (ApkList != null && adapter != null) {
					// Removes the row of the removed package, wherever the uninstall started.
					String removed = intent.getData().getSchemeSpecificPart();
					// Stops at the first match; the scan adds each package at most once.
					for (Item item : ApkList) {
						if (item.getPackageName().equals(removed)) {
							ApkList.remove(item);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

}
