/*
 * Builds one list row per Item: the icon, plus name, version and size in the app font, and an
 * uninstall button that opens the system removal screen for that row's package. Recycled row views
 * are reused, and every bound field is set again on each call, so a reused row shows its new item.
 * After a removal, MainActivity's receiver changes the shared list and asks this adapter to
 * redraw. A bitmap cache sized in kilobytes is also set up here.
 */
package com.veldarix.appremover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldarix.appremover.R;
import com.veldarix.appremover.util.Item;
import com.veldarix.appremover.util.Utility;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {
	/**
	 * The same list object passed to super, so getItem and getView read what ArrayAdapter counts.
	 */
	private List<Item> items;

	private Context mContext;
	private int id;
	/**
	 * Static and shared across adapters; it holds the row of the latest uninstall tap.
	 */
	public static int AppPosition = 0;
	private LruCache<Integer, Bitmap> mMemoryCache;

	public FileArrayAdapter(Context mContext, int textViewResourceId,
			List<Item> listItem) {
		super(mContext, textViewResourceId, listItem);
		this.mContext = mContext;
		this.id = textViewResourceId;
		this.items = listItem;
		// The budget is the heap limit in kilobytes, matching sizeOf; a 256 MB limit gives 262144.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<Integer, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View mConvertView = convertView;
		// Inflates only when no recycled row is offered.
		if (mConvertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mConvertView = mInflater.inflate(id, null);
		}
		final Item apkItems = items.get(position);
		if (apkItems != null) {
			TextView tvApkName = (TextView) mConvertView
					.findViewById(R.id.tvApkName);
			TextView tvApkVersion = (TextView) mConvertView
					.findViewById(R.id.tvApkVersion);
			TextView tvApkSize = (TextView) mConvertView
					.findViewById(R.id.tvApkSize);
			// Each setFont call loads the typeface from assets again.
			Utility.setFont(mContext, tvApkName);
			Utility.setFont(mContext, tvApkVersion);
			Utility.setFont(mContext, tvApkSize);
			ImageView btnUninstall = (ImageView) mConvertView
					.findViewById(R.id.btnUninstall);
			// A new listener on each bind, so a recycled row points at its current item, not the
			// one it showed before.
			btnUninstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recorded before the uninstall screen starts.
					AppPosition = position;
					Uri packageURI = Uri.parse("package:"
							+ apkItems.getPackageName());
					// ACTION_DELETE with a package: URI asks the system to confirm the uninstall;
					// a completed removal comes back as the broadcast handled in MainActivity.
					Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
					mContext.startActivity(intent);
				}
			});
			ImageView ivApkIcon = (ImageView) mConvertView
					.findViewById(R.id.ivApkIcon);
			ivApkIcon.setImageDrawable(apkItems.getIcon());
			if (tvApkName != null) {
				tvApkName.setText(apkItems.getName());
			}
			if (tvApkVersion != null) {
				tvApkVersion.setText(apkItems.getVersion());
			}
			if (tvApkSize != null) {
				tvApkSize.setText(apkItems.getFileSize());
			}
		}
		return mConvertView;
	}

	private void addBitmapToMemoryCache(int key, Bitmap bitmap) {

		// Stores only when the key is absent, so an existing bitmap is kept.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(int key) {
		return mMemoryCache.get(key);
	}

}
