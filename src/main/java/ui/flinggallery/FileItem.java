/*
 * Plain mutable data holder for one file-system entry, which defaults to a directory.
 */
package ui.flinggallery;

public class FileItem {
	public String filePath		= "";
	public String fileName		= "";
	public boolean isDir		= true;
	public int iCount			= 0;
	public long ModifiedDate	= 0;
	public long fileSize 		= 0;
}
