/*
 * Provides a comparator that puts directories before files and orders names case-insensitively
 * within each group.
 */
package ui.flinggallery;

import java.util.Comparator;

public class FileSortHelper {

	public enum SortMethod {
		name
	}

	private SortMethod mSort = SortMethod.name;

	public void setSortMethog(SortMethod s) {
		mSort = s;
	}

	public Comparator<FileItem> getComparator() {
		return cmpName;
	}

	private Comparator<FileItem> cmpName = new Comparator<FileItem>() {
		@Override
		public int compare(FileItem object1, FileItem object2) {
			// A directory named "b" sorts before a file named "A" because the directory check wins
			// over the name.
			if (object1.isDir != object2.isDir) {
				return object1.isDir ? -1 : 1;
			}
			// Within a group, "apple" sorts before "Banana" because case is ignored.
			return object1.fileName.compareToIgnoreCase(object2.fileName);
		}
	};
}
