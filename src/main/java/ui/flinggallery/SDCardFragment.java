/*
 * Builds one of four pages of a media browser: a folder browser over the device's storage roots
 * (position 0), video and audio lists read from the MediaStore (1 and 2), and a recently played
 * list (3). newInstance caches one fragment per position, and onCreateView chooses the page
 * builder from mPosition. Storage roots are found once in onCreate: vold-backed entries from
 * /proc/mounts are kept only if vold.fstab also lists them and they pass the File checks, and then
 * they are labelled. Tapping a file updates Comm's path list and starts VideoPlayerActivity, and a
 * long press offers rename or delete on the list it came from.
 */
package ui.flinggallery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmefen.video.player.for_.android.hd.R;
import com.rensara.smartsystem.MbappComm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public final class SDCardFragment extends Fragment implements MainActivity.IBackPressedListener
{
	/**
	 * Chooses the page that onCreateView builds (0 folder browser, 1 video, 2 audio, 3 recent).
	 * onBack acts only when it is 0. newInstance sets it.
	 */
	public int mPosition = 0;

	private String sdcardPath;
	private TextView textPath;
	private ListView listView;
	private LinearLayout sdcardLayout;
	private LinearLayout sdcardEmptyLayout;
	private LinearLayout rencentlyLayout;
	private LinearLayout rencentlyEmptyLayout;
	private FileListAdapter fileListAdapter;
	private FileListAdapter videoListAdapter;
	private FileListAdapter audioListAdapter;
	private ListView recentlyListView;
	private FileListAdapter recentlyListAdapter;

	/**
	 * Backs the folder browser adapter. When a parent entry exists it sits at index 0 under the
	 * name "..", and onBack relies on that.
	 */
	private List<FileItem> fileList = new ArrayList<FileItem>();
	private List<FileItem> videoList = new ArrayList<FileItem>();
	private List<FileItem> audioList = new ArrayList<FileItem>();
	private List<FileItem> recentlyList = new ArrayList<FileItem>();
	/**
	 * Storage root paths, index-aligned with mLabels; initStorageList replaces both lists
	 * together.
	 */
	private ArrayList<String> mDevStorages = new ArrayList<String>();
	ArrayList<String> mLabels = new ArrayList<String>();
	private FileSortHelper sort = new FileSortHelper();
	/**
	 * Long-press menu items. The dialog handlers act on index 0 (rename) and index 1 (delete), and
	 * index 2 only dismisses the dialog.
	 */
	private final String[] Commands = {"Rename","Delete","Close"};

	/**
	 * One cached fragment per page, so newInstance accepts positions 0 to 3 only.
	 */
	private static SDCardFragment[] instances = new SDCardFragment[4];

	/**
	 * The first call for a position creates the fragment and sets its mPosition. Later calls
	 * return that same object, so its lists and adapters carry over between uses.
	 */
	public static SDCardFragment newInstance(int position)
	{
		if (instances[position] == null) {
			instances[position] = new SDCardFragment();
			instances[position].mPosition = position;
		}
		return instances[position];
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before onCreateView so that setPath can read mDevStorages and mLabels when the
		// folder page is built.
		detectStorages();
	}

	@Override
	public boolean onBack() {
		boolean ret = false;
		if (mPosition == 0 && fileList.size()>0 && fileList.get(0).fileName.equals("..")) {
			setPath(fileList.get(0).filePath);
			ret = true;
		}
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View ret = null;

		// Any position outside 0 to 3 falls back to the folder browser.
		switch (mPosition)
		{
		case 0:
			ret = getFileListView();
			break;
		case 1:
			ret = getVideoListView(inflater);
			break;
		case 2:
			ret = getAudioListView(inflater);
			break;
		case 3:
			ret = getRecentlyView();
			break;
		default:
			ret = getFileListView();
			break;
		}
		return ret;
	}

	/**
	 * The steps must run in this order, because each one filters the mMounts list left by the step
	 * before. initStorageList then copies the result into the fields and empties the local list.
	 */
	public void detectStorages() {
		ArrayList<String> mMounts = new ArrayList<String>();
		ArrayList<String> mVold = new ArrayList<String>();
		readMountsFile(mMounts);
		readVoldFile(mVold);
		compareMountsWithVold(mMounts, mVold);
		testAndCleanMountsList(mMounts);
		initStorageList(mMounts);
	}

	private void readMountsFile(ArrayList<String> mMounts) {
		// The default path is seeded first so it is present even when /proc/mounts cannot be read.
		// In that case the exception is only printed and the list keeps just the seed.
		mMounts.add("/mnt/sdcard");
		try {
			Scanner scanner = new Scanner( new File("/proc/mounts") );
			while( scanner.hasNext() ){
				String line = scanner.nextLine();
				// Only vold block-device lines are used, and the second space-separated field is
				// the mount point. For example, "/dev/block/vold/x /mnt/ext vfat rw 0 0" adds
				// "/mnt/ext".
				if( line.startsWith("/dev/block/vold/") ){
					String[] lineElements = line.split(" ");
					String element = lineElements[1];

					// don't add the default vold path
					// it's already in the list.
					if (!element.equals("/mnt/sdcard")) {
						mMounts.add(element);
					}
				}
			}
			scanner.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readVoldFile(ArrayList<String> mVold) {
		mVold.add("/mnt/sdcard");
		try {
			Scanner scanner = new Scanner( new File("/system/etc/vold.fstab") );

			while( scanner.hasNext() ){
				String line = scanner.nextLine();
				// On a dev_mount line the third field is the mount point, and anything from a
				// colon onward is cut off. For example, "dev_mount ext /mnt/ext:opt auto" gives
				// "/mnt/ext".
				if( line.startsWith("dev_mount") ){
					String[] lineElements = line.split(" ");
					String element = lineElements[2];

					if( element.contains(":") ){
						element = element.substring(0, element.indexOf(":"));
					}

					// don't add the default vold path
					// it's already in the list.
					if (!element.equals("/mnt/sdcard")) {
						mVold.add(element);
					}
				}
			}
			scanner.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only mounts that the vold list also names. The i-- after each remove makes the element
	 * that shifted into slot i get checked next. Both lists are seeded with "/mnt/sdcard", so that
	 * entry always survives this step.
	 */
	private void compareMountsWithVold(ArrayList<String> mMounts, ArrayList<String> mVold) {
		for (int i=0; i<mMounts.size(); i++) {
			String mount = mMounts.get(i);
			if (!mVold.contains(mount)) {
				mMounts.remove(i--);
			}
		}
		mVold.clear();
	}

	private void testAndCleanMountsList(ArrayList<String> mMounts){
		// Removes roots that do not exist, are not directories or cannot be written. The same i--
		// pattern keeps the index on the element that shifted down.
		for (int i=0; i<mMounts.size(); i++) {
			String mount = mMounts.get(i);
			File root = new File(mount);
			if (root != null && !root.exists() || !root.isDirectory() || !root.canWrite()) {
				mMounts.remove(i--);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initStorageList(ArrayList<String> mMounts){
		mDevStorages = new ArrayList<String>();
		mLabels = new ArrayList<String>();
		int removableCount = 0;
		if(mMounts.size() > 0) {
			if (Build.VERSION.SDK_INT < 9) {
				mLabels.add("Auto");
			} else if (Build.VERSION.SDK_INT < 11) {
				if (Environment.isExternalStorageRemovable()) {
					mLabels.add("External SD Card 1");
					removableCount+=1;
				} else {
					mLabels.add("Internal Storage");
				}
			} else {
				if (Environment.isExternalStorageRemovable()
						&& !Environment.isExternalStorageEmulated()) {
					mLabels.add("External SD Card 1");
					removableCount+=1;
				} else {
					mLabels.add("Internal Storage");
				}
			}
			if(mMounts.size() > 1) {
				for(int i=1;i<mMounts.size();i++) {
					mLabels.add("External SD Card " + (i+removableCount));
				}
			}
		}
		// mLabels receives one entry per mount, so both fields end up the same length. The
		// caller's list is cleared after the copy.
		mDevStorages = (ArrayList<String>)mMounts.clone();
		mLabels = (ArrayList<String>)mLabels.clone();
		mMounts.clear();
	}

	/**
	 * Builds a frame that stacks two panels: a path header with the list, and a centered "No
	 * SDCard Found" panel. setSDRardListView decides which one shows. Browsing starts at primary
	 * external storage, sorted by name.
	 */
	public View getFileListView()
	{
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		frame.setBackgroundColor(0xfff4f4f4);

		sdcardLayout = new LinearLayout(getActivity());
		sdcardLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		sdcardLayout.setOrientation(LinearLayout.VERTICAL);

		textPath = new TextView(getActivity());
		textPath.setBackgroundColor(0xff011725);
		sdcardLayout.addView(textPath);

		listView = new ListView(getActivity());
		LinearLayout.LayoutParams listParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(listParams);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(true);
		listView.setFastScrollEnabled(true);
		fileListAdapter = new FileListAdapter(getActivity());
		// When storage is not mounted, sdcardPath becomes "", so setPath lists the detected
		// storage roots if there are any and otherwise leaves the list empty.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		else
		{
			fileList.clear();
			fileListAdapter.setFileList(fileList, null);
			sdcardPath = "";
		}
		// The sort method is set before setPath because setPath sorts what it lists.
		sort.setSortMethog(FileSortHelper.SortMethod.name);
		setPath(sdcardPath);
		listView.setAdapter(fileListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes fileList directly, so the list and the adapter must stay in
				// step. A directory, including the ".." item whose path may be "", is opened again
				// through setPath.
				FileItem item = fileList.get(position);
				if (item.isDir)
					setPath(item.filePath);
				else
				{
					// The path is removed and re-added in Comm's path list, which
					// refreshRecentlyList reads, and then setPathList is called with the activity
					// before the player starts.
					Comm.delPathList(item.filePath);
					Comm.addPathList(item.filePath);
					Comm.setPathList(getActivity());
					Intent intent = new Intent();
					intent.putExtra("path", item.filePath);
					intent.putExtra("title", item.fileName);
					intent.setClass(getActivity(), VideoPlayerActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position is copied into a final local so the dialog callback can use it later.
				// Only files get the menu. Returning false for a directory leaves the long press
				// unconsumed.
				final int itemPos = position;
				final FileItem item = fileList.get(itemPos);
				if (!item.isDir)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(R.string.file_oper)
					.setIcon(R.drawable.tab_setting)
					.setItems(Commands, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which==0)
								renameFile(fileListAdapter, fileList, itemPos);
							else if (which==1)
								deleteFile(fileListAdapter, fileList, itemPos);
						}
					})
					.create().show();
					return true;
				}
				return false;
			}
		});
		sdcardLayout.addView(listView);
		frame.addView(sdcardLayout);

		sdcardEmptyLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams rParmas = 
				new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rParmas.gravity = Gravity.CENTER;
		sdcardEmptyLayout.setLayoutParams(rParmas);
		sdcardEmptyLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView emptyIcon = new ImageView(getActivity());
		emptyIcon.setBackgroundResource(R.drawable.list_empty);
		LinearLayout.LayoutParams eParams = 
				new LinearLayout.LayoutParams(MbappComm.dp2px(getActivity(), 150), MbappComm.dp2px(getActivity(), 150));
		eParams.gravity = Gravity.CENTER;
		emptyIcon.setLayoutParams(eParams);
		sdcardEmptyLayout.addView(emptyIcon);

		TextView emptyText = new TextView(getActivity());
		emptyText.setText("No SDCard Found");
		emptyText.setTextSize(20);
		LinearLayout.LayoutParams tParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tParams.gravity = Gravity.CENTER;
		emptyText.setLayoutParams(tParams);
		sdcardEmptyLayout.addView(emptyText);

		Button refreshBtn = new Button(getActivity());
		refreshBtn.setText("Refresh");
		LinearLayout.LayoutParams bParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bParams.gravity = Gravity.CENTER;
		refreshBtn.setLayoutParams(bParams);
		refreshBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Refresh acts only once storage reports itself mounted; otherwise the empty panel
				// stays.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					setPath(sdcardPath);
					setSDRardListView();
				}
			}
		});
		sdcardEmptyLayout.addView(refreshBtn);
		frame.addView(sdcardEmptyLayout);
		
		setSDRardListView();
		return frame;
	}

	/**
	 * Also resets sdcardPath from the current storage state. The null checks are needed because
	 * setPath calls this method before getFileListView has created sdcardEmptyLayout.
	 */
	private void setSDRardListView()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			sdcardLayout.setVisibility(View.VISIBLE);
			if (sdcardEmptyLayout != null)
				sdcardEmptyLayout.setVisibility(View.GONE);
		}
		else
		{
			sdcardPath = "";
			sdcardLayout.setVisibility(View.GONE);
			if (sdcardEmptyLayout != null)
				sdcardEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hidden entries and paths that Comm.isNormalFile rejects are hidden. Files are also hidden
	 * unless Comm.isVideo accepts their name. Directories that pass the first test are shown.
	 */
	public Boolean isShow(File file)
	{
		if (file.isHidden() || !Comm.isNormalFile(file.getAbsolutePath()))
			return false;
		if (file.isFile() && !Comm.isVideo(file.getName()))
			return false;
		return true;
	}

	/**
	 * Works in two modes. A non-empty path lists that directory. An empty path, when roots were
	 * detected, lists the storage roots and shows "/" in the header. An empty path with no roots
	 * changes nothing. The views and adapter from getFileListView must already exist.
	 */
	public void setPath(String path)
	{
		FileItem fileItem;

		// Using the smaller size keeps the root loop in range if the two lists ever differ in
		// length.
		int len = Math.min(mDevStorages.size(), mLabels.size());
		if (!path.equals("") || len > 0)
		{
			fileList.clear();
			if (!path.equals(""))
			{
				setSDRardListView();
				File f = new File(path);
				File[] files = f.listFiles();
				// listFiles returns null for a path that is not a readable directory, and then
				// nothing is added.
				for (int i=0;files != null && i<files.length;i++)
				{
					if (isShow(files[i]))
					{
						fileItem = new FileItem();
						fileItem.fileName = files[i].getName();
						fileItem.filePath = files[i].getAbsolutePath();
						fileItem.ModifiedDate = files[i].lastModified();
						if (!files[i].isDirectory())
						{
							fileItem.isDir = false;
							fileItem.fileSize = files[i].length();
						}
						else
						{
							// A folder's count is its direct children that pass isShow, and a
							// folder with a count of 0 is skipped at the continue below. For
							// example, a folder holding only text files is dropped.
							int lCount = 0;
							File[] childFiles = files[i].listFiles();
							if (childFiles != null)
							{
								for (File child : childFiles)
									if (isShow(child))
										lCount++;
							}
							fileItem.iCount = lCount;
						}
						if (fileItem.isDir && fileItem.iCount==0)
							continue;
						fileList.add(fileItem);
					}
				}
				// Sorting happens before the ".." item is inserted, so that item stays at index 0
				// whatever the comparator does.
				Collections.sort(fileList, sort.getComparator());
				if (len>0)
				{
					fileItem = new FileItem();
					fileItem.fileName = "..";
					String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					// ".." points to the parent folder, unless the path is a detected root or the
					// default storage path. In that case it gets "", which leads back to the root
					// list. For example, "/mnt/ext/Movies" gives "/mnt/ext", and the root
					// "/mnt/ext" itself gives "".
					if (!mDevStorages.contains(path) && !path.equals(defaultPath))
						fileItem.filePath = f.getParent();
					else
						fileItem.filePath = "";
					fileList.add(0, fileItem);
				}
			}
			else if (len>0)
			{
				// Builds the virtual root list: one directory entry per storage, named by its
				// label. A root with no visible children is skipped, just as in the directory
				// listing.
				for (int i=0;i<len;i++)
				{
					fileItem = new FileItem();

					fileItem.isDir = true;
					fileItem.fileName = mLabels.get(i);
					fileItem.filePath = mDevStorages.get(i);
					File cardFile = new File(fileItem.filePath);
					fileItem.ModifiedDate = cardFile.lastModified();

					int lCount = 0;
					if (cardFile!=null && cardFile.isDirectory())
					{
						File[] childFiles = cardFile.listFiles();
						if (childFiles != null)
						{
							for (File child : childFiles)
								if (isShow(child))
									lCount++;
						}
						fileItem.iCount = lCount;
					}
					if (fileItem.isDir && fileItem.iCount==0)
						continue;
					fileList.add(fileItem);
				}
				path = "/";
			}
			// The adapter is handed the list again and then notified, so every listing refreshes
			// the view.
			fileListAdapter.setFileList(fileList, null);
			textPath.setText(path);
			fileListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Inflates the shared media layout and queries external video for path, display name, size and
	 * modification time. Each row becomes a FileItem in videoList. When no rows come back, the
	 * list panel is hidden and no_media is shown.
	 */
	public View getVideoListView(LayoutInflater inflater)
	{
		FileItem fileItem;
		FrameLayout frameLayout = (FrameLayout)inflater.inflate(R.layout.meida_list_view, null);
		ListView videoListView = (ListView)frameLayout.findViewById(R.id.media_list);
		videoList.clear();
		Context mContext = getActivity();
		ContentResolver contentResolver = mContext.getContentResolver();
		String[] proj = {
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DATE_MODIFIED
		};
		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		// Rows are read by count: moveToFirst once, then moveToNext after each row is copied.
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++)
		{
			fileItem = new FileItem();
			fileItem.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
			fileItem.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			// date_modified is in seconds; fall back to now if it can't be read
			try {
				fileItem.ModifiedDate = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))) * 1000;
			} catch(Exception e) {
				e.printStackTrace();
				fileItem.ModifiedDate = System.currentTimeMillis();
			}
			fileItem.isDir = false;
			fileItem.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
			videoList.add(fileItem);
			cursor.moveToNext();
		}
		cursor.close();
		videoListAdapter = new FileListAdapter(getActivity());
		videoListAdapter.setFileList(videoList, null);
		videoListView.setAdapter(videoListAdapter);
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Same as a file tap in the folder browser: update the path list, then start the
				// player.
				FileItem item = videoList.get(position);
				if (!item.isDir)
				{
					Comm.delPathList(item.filePath);
					Comm.addPathList(item.filePath);
					Comm.setPathList(getActivity());
					Intent intent = new Intent();
					intent.putExtra("path", item.filePath);
					intent.putExtra("title", item.fileName);
					intent.setClass(getActivity(), VideoPlayerActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		videoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				final int itemPos = position;
				final FileItem item = videoList.get(itemPos);
				if (!item.isDir)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(R.string.file_oper)
					.setIcon(R.drawable.tab_setting)
					.setItems(Commands, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which==0)
								renameFile(videoListAdapter, videoList, itemPos);
							else if (which==1)
								deleteFile(videoListAdapter, videoList, itemPos);
						}
					})
					.create().show();
					return true;
				}
				return false;
			}
		});

		if (fileNum <= 0)
		{
			frameLayout.findViewById(R.id.media_layout).setVisibility(View.GONE);
			frameLayout.findViewById(R.id.no_media).setVisibility(View.VISIBLE);
		}
		return frameLayout;
	}

	/**
	 * Mirrors getVideoListView but queries the external audio content URI, fills audioList, and
	 * sets the empty text to no_audio.
	 */
	public View getAudioListView(LayoutInflater inflater)
	{
		FileItem fileItem;
		FrameLayout frameLayout = (FrameLayout)inflater.inflate(R.layout.meida_list_view, null);
		ListView audioListView = (ListView)frameLayout.findViewById(R.id.media_list);
		audioList.clear();
		Context mContext = getActivity();
		ContentResolver contentResolver = mContext.getContentResolver();
		String[] proj = {
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DATE_MODIFIED
		};
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++)
		{
			fileItem = new FileItem();
			fileItem.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
			fileItem.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			// date_modified is in seconds; fall back to now if it can't be read
			try {
				fileItem.ModifiedDate = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))) * 1000;
			} catch(Exception e) {
				e.printStackTrace();
				fileItem.ModifiedDate = System.currentTimeMillis();
			}
			fileItem.isDir = false;
			fileItem.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
			audioList.add(fileItem);
			cursor.moveToNext();
		}
		cursor.close();
		audioListAdapter = new FileListAdapter(getActivity());
		audioListAdapter.setFileList(audioList, null);
		audioListView.setAdapter(audioListAdapter);
		audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				FileItem item = audioList.get(position);
				if (!item.isDir)
				{
					Comm.delPathList(item.filePath);
					Comm.addPathList(item.filePath);
					Comm.setPathList(getActivity());
					Intent intent = new Intent();
					intent.putExtra("path", item.filePath);
					intent.putExtra("title", item.fileName);
					intent.setClass(getActivity(), VideoPlayerActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		audioListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				final int itemPos = position;
				final FileItem item = audioList.get(itemPos);
				if (!item.isDir)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(R.string.file_oper)
					.setIcon(R.drawable.tab_setting)
					.setItems(Commands, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which==0)
								renameFile(audioListAdapter, audioList, itemPos);
							else if (which==1)
								deleteFile(audioListAdapter, audioList, itemPos);
						}
					})
					.create().show();
					return true;
				}
				return false;
			}
		});
		if (fileNum <= 0)
		{
			frameLayout.findViewById(R.id.media_layout).setVisibility(View.GONE);
			((TextView)frameLayout.findViewById(R.id.empty_word)).setText(R.string.no_audio);
			frameLayout.findViewById(R.id.no_media).setVisibility(View.VISIBLE);
		}
		return frameLayout;
	}

	/**
	 * Same frame structure as the folder browser: the recent list stacked over an empty panel,
	 * with setRecentlyListView choosing which one shows.
	 */
	public View getRecentlyView()
	{
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		frame.setBackgroundColor(0xfff4f4f4);

		rencentlyLayout = new LinearLayout(getActivity());
		rencentlyLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		rencentlyLayout.setOrientation(LinearLayout.VERTICAL);

		recentlyListView = new ListView(getActivity());
		LinearLayout.LayoutParams listParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		recentlyListView.setLayoutParams(listParams);
		recentlyListView.setCacheColorHint(0);
		recentlyListView.setDivider(null);
		recentlyListView.setHeaderDividersEnabled(true);
		recentlyListView.setFooterDividersEnabled(true);
		recentlyListView.setFastScrollEnabled(true);
		recentlyListAdapter = new FileListAdapter(getActivity());
		// Comm's path list is initialised and set before refreshRecentlyList reads
		// Comm.filePathList.
		Comm.initPathList(getActivity());
		Comm.setPathList(getActivity());
		refreshRecentlyList();
		recentlyListView.setAdapter(recentlyListAdapter);
		recentlyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Unlike the other pages, a tap here starts the player without changing the path
				// list.
				FileItem item = recentlyList.get(position);
				if (!item.isDir)
				{
					Intent intent = new Intent();
					intent.putExtra("path", item.filePath);
					intent.putExtra("title", item.fileName);
					intent.setClass(getActivity(), VideoPlayerActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		rencentlyLayout.addView(recentlyListView);
		frame.addView(rencentlyLayout);

		rencentlyEmptyLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams rParmas = 
				new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rParmas.gravity = Gravity.CENTER;
		rencentlyEmptyLayout.setLayoutParams(rParmas);
		rencentlyEmptyLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView emptyIcon = new ImageView(getActivity());
		emptyIcon.setBackgroundResource(R.drawable.list_empty);
		LinearLayout.LayoutParams eParams = 
				new LinearLayout.LayoutParams(MbappComm.dp2px(getActivity(), 150), MbappComm.dp2px(getActivity(), 150));
		eParams.gravity = Gravity.CENTER;
		emptyIcon.setLayoutParams(eParams);
		rencentlyEmptyLayout.addView(emptyIcon);

		TextView emptyText = new TextView(getActivity());
		emptyText.setText(R.string.no_recent);
		emptyText.setTextSize(20);
		LinearLayout.LayoutParams tParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tParams.gravity = Gravity.CENTER;
		emptyText.setLayoutParams(tParams);
		rencentlyEmptyLayout.addView(emptyText);
		frame.addView(rencentlyEmptyLayout);

		setRecentlyListView();
		return frame;
	}

	/**
	 * Needs rencentlyLayout to exist. The null check matters because refreshRecentlyList calls
	 * this from getRecentlyView before the empty panel is built.
	 */
	private void setRecentlyListView()
	{
		if (recentlyList.size()>0)
		{
			rencentlyLayout.setVisibility(View.VISIBLE);
			if (rencentlyEmptyLayout != null)
				rencentlyEmptyLayout.setVisibility(View.GONE);
		}
		else
		{
			rencentlyLayout.setVisibility(View.GONE);
			if (rencentlyEmptyLayout != null)
				rencentlyEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds recentlyList from Comm.filePathList, in its order. Names, sizes and dates come from
	 * File, so a path that no longer exists still appears, with length and lastModified of 0.
	 */
	public void refreshRecentlyList()
	{
		FileItem fileItem;
		recentlyList.clear();
		for (int i=0;i<Comm.filePathList.size();i++)
		{
			File f = new File(Comm.filePathList.get(i));
			fileItem = new FileItem();
			fileItem.fileName = f.getName();
			fileItem.filePath = f.getAbsolutePath();
			fileItem.ModifiedDate = f.lastModified();
			fileItem.isDir = false;
			fileItem.fileSize = f.length();
			recentlyList.add(fileItem);
		}
		// The row position is read from the clicked view's tag, which must be an Integer index
		// into recentlyList. That entry is removed from Comm's list and from the local list. When
		// none are left, MainActivity.mDeleteBtn is hidden and the empty panel is shown.
		recentlyListAdapter.setFileList(recentlyList, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer)v.getTag();
				FileItem fileItem = recentlyList.get(position);
				Comm.delPathList(fileItem.filePath);
				Comm.setPathList(getActivity());
				recentlyList.remove(position);
				recentlyListAdapter.notifyDataSetChanged();
				if (recentlyList.size()<=0)
				{
					MainActivity.mDeleteBtn.setVisibility(View.GONE);
					if (rencentlyEmptyLayout != null)
						rencentlyEmptyLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		recentlyListAdapter.notifyDataSetChanged();
		setRecentlyListView();
	}

	/**
	 * Shared by all three file pages. The item is taken from the given list at dialog time, and
	 * the button labelled android.R.string.yes performs the delete.
	 */
	private void deleteFile(final FileListAdapter adapter, final List<FileItem> fileList, final int position)
	{
		final FileItem f = fileList.get(position);
		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.file_delete)
		.setMessage(getString(R.string.file_delete_confirm, f.fileName))
		.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					File file = new File(f.filePath);
					// The list entry, the adapter and Comm's path list are updated only if the
					// file is gone afterwards. If the file still exists, the handler returns
					// without any message.
					if (file.canRead() && file.exists())
						file.delete();
					if (file.exists())
						return;
					fileList.remove(position);
					adapter.notifyDataSetChanged();
					Comm.delPathList(f.filePath);
					Comm.setPathList(getActivity());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		})
		.setPositiveButton(android.R.string.no, null)
		.show();
	}

	/**
	 * Shared rename for all three pages. The EditText starts with the current name, and the button
	 * labelled android.R.string.yes applies the change.
	 */
	private void renameFile(final FileListAdapter adapter, final List<FileItem> fileList, final int position)
	{
		final FileItem f = fileList.get(position);
		final EditText et = new EditText(getActivity());
		et.setText(f.fileName);
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.file_rename).setIcon(android.R.drawable.ic_dialog_info).setView(et)
		.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String name = et.getText().toString().trim();
				// A blank name, or one equal to the current name after trimming, does nothing.
				if (name == null || name.trim().equals("") || name.trim().equals(f.fileName))
					return;
				try
				{
					String orgPath = f.filePath;
					File fromFile = new File(f.filePath);
					// The new file keeps the same parent folder. An existing target is refused
					// with a toast before renameTo is tried.
					File nf = new File(fromFile.getParent(), name.trim());
					if (nf.exists())
					{
						Toast.makeText(getActivity(), R.string.file_rename_exists, Toast.LENGTH_LONG).show();
						return;
					}
					// On success the same FileItem is updated in place, the adapter is notified,
					// and Comm is given the old and new paths so the recent list follows the file.
					if (fromFile.renameTo(nf))
					{
						f.fileName = name;
						f.filePath = nf.getPath();
						fileList.set(position, f);
						adapter.notifyDataSetChanged();
						Comm.renamePathList(orgPath, nf.getPath());
						Comm.setPathList(getActivity());
					}
					else
						Toast.makeText(getActivity(), R.string.file_rename_failed, Toast.LENGTH_LONG).show();
				}
				catch (SecurityException se)
				{
					Toast.makeText(getActivity(), R.string.file_rename_failed, Toast.LENGTH_LONG).show();
				}
			}
		})
		.setPositiveButton(android.R.string.no, null)
		.show();
	}

	/**
	 * Returns 0 until refreshRecentlyList has filled the list, and shrinks as entries are removed.
	 */
	public int getRecentlyListSize()
	{
		return recentlyList.size();
	}
}
