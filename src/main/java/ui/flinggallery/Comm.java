/*
 * Keeps a recently-used file path list in one static list shared by the whole process, plus small
 * helpers for file names, sizes and dates. The list lives in SharedPreferences as a single string
 * with paths joined by "|". initPathList loads it into memory, addPathList, renamePathList and
 * delPathList change only the in-memory list, and setPathList writes it back. Callers must call
 * setPathList after a change, or the change is lost when the list is reloaded.
 */
package ui.flinggallery;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comm {
	private static String ANDROID_SECURE = "/mnt/sdcard/.android_secure";
	/**
	 * Ordered newest first, because addPathList inserts at index 0.
	 */
	public static List<String> filePathList = new ArrayList<String>();
	
	
	/**
	 * Clears the list, then reloads it from the stored string and drops any path whose file no
	 * longer exists. An empty stored value leaves the list empty; the split pattern is escaped
	 * because String.split takes a regex.
	 */
	public static void initPathList(Context context) {
		filePathList.clear();
		SharedPreferences sp = context.getSharedPreferences("recently_pathlist", Context.MODE_PRIVATE);
		String urlList = sp.getString("pathlist", "");
		if (!urlList.equals("")) {
			String url[] = urlList.split("\\|");
			for (int i = 0; i < url.length; i++) {
				File f = new File(url[i]);
				if (!f.exists()) continue;
				filePathList.add(url[i]);
			}
		}
	}
	
	/**
	 * Replaces only the first matching entry; any later duplicates keep the old path.
	 */
	public static void renamePathList(String strPath, String newStrPath) {
		for (int i = 0; i < filePathList.size(); i++) {
    		if (strPath.equals(filePathList.get(i))) {
    			filePathList.set(i, newStrPath);
    			break;
    		}
    	}
	}
	
	/**
	 * Does not check for an existing copy of the path. After the insert, entries are cut from the
	 * tail until at most 30 remain, so the oldest are dropped.
	 */
	public static void addPathList(String strPath) {		
		filePathList.add(0, strPath);
		while ( filePathList.size() > 30 ) {
			filePathList.remove(filePathList.size() - 1);
		}
	}
	
	/**
	 * Removes every matching entry; decrementing i makes the loop check the element that shifted
	 * into the freed index.
	 */
	public static void delPathList(String strPath) {
		for (int i = 0; i < filePathList.size(); i++) {
    		if (strPath.equals(filePathList.get(i))) {
    			filePathList.remove(i);
    			i--;
    		}
    	}
	}
	
	public static void clearPathList(Context context) {
		filePathList.clear();		
		Comm.setPathList(context);
	}
	
	/**
	 * Joins the entries with "|" and no trailing separator, so ["a","b"] becomes "a|b" and an
	 * empty list stores "".
	 */
	public static void setPathList(Context context) {
		SharedPreferences sp = context.getSharedPreferences("recently_pathlist", Context.MODE_PRIVATE);
		String urlStr = "";
		for (int i = 0; i < filePathList.size(); i++) {
			if (i != 0) {
				urlStr += "|";
			}
			urlStr += filePathList.get(i);
		}
		sp.edit().putString("pathlist", urlStr).commit();
	}
	
	public static boolean isVideo(String fileName) {
		return FileUtils.isVideoOrAudio(fileName);
	}
	
	public static boolean isAudio(String fileName) {
		return FileUtils.isAudio(fileName);
	}

	public static String formatDateString(Context context, long time) {
	    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
	    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	    Date date = new Date(time);
	    return dateFormat.format(date) + " " + timeFormat.format(date);
	}
	
	/**
	 * Uses 1024-based units and drops the decimal above 100 in the MB and KB ranges: 1536 gives
	 * "1.5 KB", 150 MiB gives "150 MB", and 500 gives "500 B".
	 */
	public static String convertStorage(long size) {
	    long kb = 1024;
	    long mb = (kb * 1024);
	    long gb = (mb * 1024);
	    
	    String PATTERN_SIZE_KB = "%.1f KB";
	    String PATTERN_SIZE_MB = "%.1f MB";
	    String PATTERN_SIZE_MB2 = "%.0f MB";
	    String PATTERN_SIZE_KB2 = "%.0f KB";
	    
	    if (size >= gb) {
	        return String.format("%.1f GB", (float) size / gb);
	    } else if (size >= mb) {
	        float f = (float) size / mb;
	        return String.format(f > 100 ? PATTERN_SIZE_MB2 : PATTERN_SIZE_MB, f);
	    } else if (size >= kb) {
	        float f = (float) size / kb;
	        return String.format(f > 100 ? PATTERN_SIZE_KB2 : PATTERN_SIZE_KB, f);
	    } else
	        return String.format("%d B", size);
	}
	
	public static boolean isNormalFile(String fullName) {
        return !fullName.equals(ANDROID_SECURE);
    }
	
	/**
	 * Takes the text after the last dot, so "clip.part.mp4" gives "mp4"; a name with no dot gives
	 * "".
	 */
	public static String getExtFromFilename(String filename) {  
        int dotPosition = filename.lastIndexOf('.');  
        if (dotPosition != -1) {  
            return filename.substring(dotPosition + 1, filename.length());  
        }else{
        	return "";
        }        
    }
	
	/**
	 * Keeps the text before the last dot, so "clip.part.mp4" gives "clip.part"; a name with no dot
	 * comes back unchanged.
	 */
	public static String getNameFromFilename(String filename) {  
        int dotPosition = filename.lastIndexOf('.');
        if (dotPosition != -1) {
            return filename.substring(0, dotPosition);  
        }else{
        	return filename;
        }
    }
}
