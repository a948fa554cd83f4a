/*
 * Resolves and caches the app's working directory and its logs and cache subdirectories, creating
 * each on first use. It also offers file operations on names relative to that directory. Every
 * path starts from getAppDirectory, which prefers external storage and falls back to internal
 * storage. Directory failures are logged and reported as null.
 */
package com.priledor.syndromes.io;

import android.content.Context;
import android.os.Environment;

import com.priledor.syndromes.Syndrome;
import com.priledor.syndromes.logs.Log;

public class CoreIO {

	/** CONSTANTS */
	private static final String LOG_DIRECTORY = "logs";
	private static final String CACHE_DIRECTORY = "cache";
	
	/** MEMBERS */
	private static String sAppDirectory;
	private static String sLogDirectory;
	private static String sCacheDirectory;
	
	/** CONSTRUCTOR */
	private CoreIO() {}
	
	/** METHODS */

	public static String getAppDirectory() {
		try {
			// The value is cached only once creation succeeds, so a failed lookup is retried on
			// the next call.
			if (sAppDirectory==null) {		
				// Both candidate paths end with the package name and a slash, which the
				// subdirectory and file methods rely on when they append names.
				Context context = Syndrome.getApplicationContext();
				// Si hay sdcard montada, coge ésta
				sAppDirectory = FileUtils.createDirectory(FileUtils.isExternalStorageAvaliable() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/"
								 // Si no, si hay memoria interna libre, coge ésta
								 : FileUtils.isInternalStorageAvaliable() ? Syndrome.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + "/"
						  		 // Si no, la ruta es null y la creación falla
								 : null);
			}
			return sAppDirectory;
		} catch (Exception e) {
			Log.e("CoreIO::getAppDirectory: ", e);
			e.printStackTrace();
			return null;
		}
	}

	public static String getLogDirectory() {
		try {
			if (sLogDirectory==null) {
				// Because the app directory ends with a slash, this yields .../<package>/logs.
				sLogDirectory = FileUtils.createDirectory(getAppDirectory() + LOG_DIRECTORY);
			}
			return sLogDirectory;
		} catch (Exception e) {
			Log.e("LibCoreIO::getLogDirectory: ", e);
			e.printStackTrace();
			return null;
		}

	}
	
	public static String getCacheDirectory() {
		try {
			if (sCacheDirectory==null) {
				sCacheDirectory = FileUtils.createDirectory(getAppDirectory() + CACHE_DIRECTORY);
			}
			return sCacheDirectory;
		} catch (Exception e) {
			Log.e("LibCoreIO::getCacheDirectory: ", e);
			e.printStackTrace();
			return null;
		}
	}

	// File IO methods
	
	public static boolean exists(String file) {
		// Names are relative, so "a.txt" resolves to the app directory followed by a.txt.
		return FileUtils.exists(getAppDirectory() + file);
	}
	
	public static String save(String file, byte[] bytes) {
		return FileUtils.save(getAppDirectory() + file, bytes);
	}

	public static boolean delete(String file) {
		return FileUtils.delete(getAppDirectory() + file);
	}
	
	public static byte[] read(String file) {
		return FileUtils.read(getAppDirectory() + file);
	}
}
