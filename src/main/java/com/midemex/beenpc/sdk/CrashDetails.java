/*
 * Reads memory, disk, battery, CPU, GL, root, visibility and ringer state from Android services
 * and static build fields, one value per call, for a crash report. Memory and disk sizes come out
 * as whole megabytes, truncated by long division.
 */
package com.midemex.beenpc.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Device state sent with a crash report. Sizes are in MB.
 */
class CrashDetails {
	private static final long MB = 1024 * 1024;

	/** RAM in use. */
	static long getRamCurrent(Context context) {
		final ActivityManager.MemoryInfo info = memoryInfo(context);
		// For 2048 MB total and 512 MB available this gives 1536.
		return (info.totalMem - info.availMem) / MB;
	}

	static long getRamTotal(Context context) {
		return memoryInfo(context).totalMem / MB;
	}

	/** Space in use on the data partition. */
	static long getDiskCurrent() {
		final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The block count is cast to long first, so the product with the block size can't overflow
		// int on a large partition.
		return ((long) stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize() / MB;
	}

	static long getDiskTotal() {
		final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize() / MB;
	}

	/** Percent, from the sticky battery broadcast. */
	static int getBatteryLevel(Context context) {
		final Intent battery = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Gives an integer percent of level over scale: level 21 with scale 50 gives 2100 / 50 =
		// 42. A missing level reads as 0 and a missing scale as 100.
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	static String getCpu() {
		return Build.CPU_ABI;
	}

	/** The GL ES version the device supports. */
	static String getOpenGL(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().getGlEsVersion();
	}

	static boolean isRooted() {
		// Any one of these su binaries existing is enough. Otherwise, a build tagged with
		// test-keys also counts as rooted.
		for (String path : new String[] { "/system/bin/su", "/system/xbin/su", "/sbin/su" }) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	static boolean isInBackground() {
		// Reads the visibility flag kept on the Countly singleton, so the result follows whatever
		// last set that flag.
		return !Countly.sharedInstance().isVisible_;
	}

	static boolean isMuted(Context context) {
		// Silent and vibrate both count as muted; only the normal ringer mode gives false.
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
				!= AudioManager.RINGER_MODE_NORMAL;
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}
}
