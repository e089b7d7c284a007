/*
 * Holds the details shown for one installed app, set once in the constructor with no setters.
 * Items order by label, ignoring case, so Collections.sort lists "camera" before "Maps".
 */
package com.veldarix.appremover.util;

import android.graphics.drawable.Drawable;

public class Item implements Comparable<Item> {
	private String name;
	private String file_size;
	private String version;
	private String File_path;
	private Drawable mAppicon;
	private String mPackageNAme;

	public Item(Drawable icon, String mName, String mPackageNAme,  String mVersion,String mFileSize,
			String mFilePath) {
		this.name = mName;
		this.version = mVersion;
		this.file_size = mFileSize;
		this.File_path = mFilePath;
		this.mAppicon = icon;
		this.mPackageNAme = mPackageNAme;
	}

	public String getName() {
		return name;
	}
	public String getPackageName() {
		return mPackageNAme;
	}

	public String getVersion() {
		return version;
	}

	public String getFileSize() {
		return file_size;
	}
	
	public Drawable getIcon() {
		return mAppicon;
	}

	public String getPath() {
		return File_path;
	}

	@Override
	public int compareTo(Item mItem) {
		// Throws IllegalArgumentException when this item's name is null; the other item's name is
		// lowercased without a check.
		if (this.name != null)
			return this.name.toLowerCase().compareTo(
					mItem.getName().toLowerCase());
		else
			throw new IllegalArgumentException();
	}
}
