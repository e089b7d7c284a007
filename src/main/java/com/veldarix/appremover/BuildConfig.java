package com.veldarix.appremover;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
