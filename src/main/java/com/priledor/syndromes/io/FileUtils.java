/*
 * Static file helpers over absolute paths: storage availability checks, directory creation,
 * whole-file save, read, delete and existence tests, and turning a Uri into a file path. The
 * exists, save, delete, read and isDirectoryEmpty helpers catch their own exceptions and report
 * failure through their return value. createDirectory instead throws on a null or empty path,
 * which CoreIO turns into a null directory.
 */
package com.priledor.syndromes.io;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.priledor.syndromes.Syndrome;
import com.priledor.syndromes.logs.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	private FileUtils() {}

	public static boolean isInternalStorageAvaliable() {
		boolean ret = false;
		final Context applicationContext = Syndrome.getApplicationContext();
		// Before the application context is published, this reports false instead of failing.
		if (applicationContext!=null) {
			final File dir = applicationContext.getFilesDir();
			ret = dir.canWrite();
		}
		return ret;
	}

	public static boolean isExternalStorageAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns the path as given; a directory that already exists is left as it is. A null or empty
	 * path throws.
	 */
	public static String createDirectory(String path) throws Exception {
		if (path==null || path.length()==0) {
			throw new RuntimeException("PATH OF DIRECTORY EMPTY");
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	public static boolean isDirectoryEmpty(String path) {
		try {
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				String[] files = dir.list();
				// A missing path, a plain file, or a directory that cannot be listed all count as
				// empty.
				return files == null || files.length == 0;
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}
	
	public static boolean exists(String filename) {
		try {
			return new File(filename).exists();
		} catch (Exception e) {
			return false;
		}
	}
	
	public static String save(String filename, byte[] bytes) {
		FileOutputStream fos = null;
		String result = filename;
		try {
			// Opening the stream truncates an existing file, so save replaces its contents rather
			// than appending.
			fos = new FileOutputStream(filename);
			fos.write(bytes);
			fos.flush();
		} catch (Exception e) {
			Log.e("File::save: ", e);
			// Null signals failure; on success the caller gets back the same filename it passed.
			result = null;
		} finally {
			try {
				if (fos!=null) fos.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

	public static boolean delete(String filename) {
		try {
			File file = new File(filename);
			// A missing file gives false without attempting deletion.
			return file.exists() ? file.delete() : false;
		} catch (Exception e) {
			Log.e("File::delete: ", e);
			return false;
		}
	}
	
	public static byte[] read(String filename) {
		FileInputStream fis = null;
		byte[] bytes = null;
		ByteArrayOutputStream outSteam = null;
		try {
			fis = new FileInputStream(filename);
			outSteam = new ByteArrayOutputStream();
			int read = 0;
			byte[] buffer = new byte[256];
			// Copies in 256-byte chunks until the end of the stream.
			while ((read=fis.read(buffer))!=-1) {
				outSteam.write(buffer, 0, read);
			}
			// An empty file is treated as an error, so read returns null both for a zero-length
			// file and for one that cannot be opened.
			if (outSteam.size() == 0) {
				throw new IOException("File " + filename + " has invalid size (0)");
			}
			bytes = outSteam.toByteArray();
		} catch(IOException e) {
			Log.e("File::read: ", e);
		} finally {
			if (outSteam!=null) {
				try {
					outSteam.close();
				} catch (IOException e) {
				}
			}
			if (fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return bytes;
	}

	/**
	 * content URIs are resolved through the MediaStore DATA column, or give an empty string when the
	 * provider has no such row or column, and file URIs return their path. Any other scheme, or
	 * none, returns the whole URI string.
	 */
	public static String getRealPathFromURI(Uri contentUri) {
		// A Uri with no scheme is compared as the empty string and lands in the final branch.
		String scheme = contentUri.getScheme() != null ? contentUri.getScheme() : "";
		int value = scheme.compareTo("content");
		if (value==0) {
			String path = "";
			Context context = Syndrome.getApplicationContext();
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(contentUri, null, null, null, null);
			if (cursor != null) {
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				// Only the first row is read, and a column index of -1 leaves path empty.
				if (cursor.moveToFirst() && idx >= 0) path = cursor.getString(idx);
				cursor.close();
			}
			return path;
		} else {
			value = scheme.compareTo("file");
			if (value==0) {
				return contentUri.getPath();
			} else {
				return contentUri.toString();
			}
		}
	}

}
