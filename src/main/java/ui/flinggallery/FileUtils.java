/*
 * Classifies file names by extension, checking the lowercased extension against fixed sets of
 * video and audio extensions.
 */
package ui.flinggallery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {

	private static final Set<String> VIDEO_EXTS = new HashSet<String>(Arrays.asList(
			"3gp", "mp4", "m4v", "avi", "mkv", "mov", "flv", "f4v", "wmv", "asf",
			"rm", "rmvb", "mpg", "mpeg", "ts", "webm", "vob"));

	private static final Set<String> AUDIO_EXTS = new HashSet<String>(Arrays.asList(
			"mp3", "wav", "wma", "aac", "m4a", "ogg", "flac", "amr", "ape", "mid"));

	public static boolean isVideoOrAudio(String fileName) {
		// Lowercasing lets an upper-case extension such as MP4 match the lower-case entries. A
		// name whose extension is in neither set gives false.
		String ext = Comm.getExtFromFilename(fileName).toLowerCase();
		return VIDEO_EXTS.contains(ext) || AUDIO_EXTS.contains(ext);
	}

	public static boolean isAudio(String fileName) {
		// Only the audio set is checked here, so a video file gives false.
		return AUDIO_EXTS.contains(Comm.getExtFromFilename(fileName).toLowerCase());
	}
}
