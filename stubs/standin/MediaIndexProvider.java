// Stand-in for the device's media index (MediaStore), which this host does not have: answers
// MediaStore.Video/Audio EXTERNAL_CONTENT_URI queries with the requested columns (_data, _display_name,
// _size, date_modified in seconds) for the video or audio files under the external storage directory.
// The start and the tests register it with Robolectric.setupContentProvider(MediaIndexProvider.class, "media").
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import ui.flinggallery.FileUtils;

public class MediaIndexProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean audio = uri.getPathSegments().contains("audio");
		MatrixCursor cursor = new MatrixCursor(projection);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			addFiles(cursor, projection, Environment.getExternalStorageDirectory(), audio);
		}
		return cursor;
	}

	private void addFiles(MatrixCursor cursor, String[] projection, File dir, boolean audio) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isHidden()) {
				continue;
			}
			if (f.isDirectory()) {
				addFiles(cursor, projection, f, audio);
			} else if (FileUtils.isVideoOrAudio(f.getName()) && FileUtils.isAudio(f.getName()) == audio) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					if (projection[c].equals(MediaStore.MediaColumns.DATA)) {
						row[c] = f.getAbsolutePath();
					} else if (projection[c].equals(MediaStore.MediaColumns.DISPLAY_NAME)) {
						row[c] = f.getName();
					} else if (projection[c].equals(MediaStore.MediaColumns.SIZE)) {
						row[c] = f.length();
					} else if (projection[c].equals(MediaStore.MediaColumns.DATE_MODIFIED)) {
						row[c] = f.lastModified() / 1000;
					}
				}
				cursor.addRow(row);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
