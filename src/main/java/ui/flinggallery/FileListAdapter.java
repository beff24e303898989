/*
 * Builds each file list row in code and does not inflate a layout. A row has a type icon, the name
 * with an optional child count, and a line with the modified time and size. Rows can also have a
 * remove button that is overlaid on the right. getView keeps each row it builds in a cache keyed
 * by position and ignores convertView. setFileList and notifyDataSetChanged both empty that cache,
 * so after a data change every row is rebuilt from the current list. The remove button stores its
 * row position as its tag, so one shared listener can tell which entry was clicked.
 */
package ui.flinggallery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmefen.video.player.for_.android.hd.R;
import com.rensara.smartsystem.MbappComm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
	
	private Context context				 = null;
	private List<FileItem> fileList		 = null;
	/**
	 * Holds one built row per position. It must be cleared whenever the list changes, or a cached
	 * row would keep showing the item that used to be at that position.
	 */
	private Map<Integer, View> rowViews  = new HashMap<Integer, View>();
	private OnClickListener delBtnListener= null;
	
	public FileListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Must be called before the adapter is attached to a view, because getCount and getView read
	 * fileList, which starts as null. Passing a null listener hides the remove buttons.
	 */
	public void setFileList(List<FileItem> fileList, OnClickListener deleteclicklistener) {
		this.fileList = fileList;
		rowViews.clear();
		delBtnListener = deleteclicklistener;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Clears the cache before the superclass notifies observers, so the redraw they trigger
		// builds fresh rows.
		rowViews.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * 获取条目数量
	 */
	@Override
	public int getCount() {	
		return fileList.size();
	}
	
	/**
	 * 根据id获取当前的item
	 */
	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}
	
	/**
	 * 获取item的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * 设置item视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cache hit returns the stored row as it is, so a row is built only once per position
		// until the cache is cleared.
		View rowView = rowViews.get(position);
		
		if (rowView == null) {
			rowView = new FrameLayout(context);
			((FrameLayout)rowView).setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
			
			LinearLayout rowItemView = new LinearLayout(context);
			rowItemView.setOrientation(LinearLayout.VERTICAL);
			int p5 = MbappComm.dp2px(context, 5);
			int p5r = p5;
			// With a delete listener, the right padding is 7 times 5dp (35dp), which leaves room
			// for the overlaid remove button so the text does not run under it.
			if (delBtnListener != null) {
				p5r *= 7; 
			}
			rowItemView.setPadding(p5, p5, p5r, p5);
			FileItem fileInfo = fileList.get(position);
			
				LinearLayout.LayoutParams params;
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				ImageView fileIcon = new ImageView(context);
				// Directories get the folder icon. A file gets the audio icon only when both
				// isVideo and isAudio accept its name, the video icon when only isVideo does, and
				// the generic icon otherwise.
				if (fileInfo.isDir == true) {
					fileIcon.setImageResource(R.drawable.filetype_dir);
				}else{
					if (Comm.isVideo(fileInfo.fileName)) {
						if(Comm.isAudio(fileInfo.fileName)) {
							fileIcon.setImageResource(R.drawable.filetype_audio);
						}else{
							fileIcon.setImageResource(R.drawable.filetype_video);
						}
					}else{
						fileIcon.setImageResource(R.drawable.filetype_generic);
					}
				}
				params = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 50), MbappComm.dp2px(context, 50));
				params.gravity = Gravity.CENTER;
				fileIcon.setLayoutParams(params);
				linearLayout.addView(fileIcon);
				
				LinearLayout introLayout = new LinearLayout(context);
				introLayout.setOrientation(LinearLayout.VERTICAL);
				params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = MbappComm.dp2px(context, 5);
				params.gravity = Gravity.CENTER_VERTICAL;
				introLayout.setLayoutParams(params);
				
					LinearLayout nameLayout = new LinearLayout(context);
					nameLayout.setOrientation(LinearLayout.HORIZONTAL);
					params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					nameLayout.setLayoutParams(params);
					
						TextView fileName = new TextView(context);
						fileName.setText(fileInfo.fileName);
						fileName.setTextAppearance(context, android.R.style.TextAppearance_Medium);
						fileName.setTextColor(Color.BLACK);
						fileName.setSingleLine(true);
						fileName.setEllipsize(TruncateAt.END);
						params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						fileName.setLayoutParams(params);
						nameLayout.addView(fileName);
						
						// The child count in brackets is shown only for directories with a
						// positive iCount.
						if (fileInfo.isDir == true && fileInfo.iCount > 0) {
							TextView fileNum = new TextView(context);
							fileNum.setText("(" + fileInfo.iCount + ")");
							fileNum.setTextAppearance(context, android.R.style.TextAppearance_Small);
							fileNum.setSingleLine(true);
							fileNum.setEllipsize(TruncateAt.END);
							params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							params.leftMargin = MbappComm.dp2px(context, 5);
							fileNum.setLayoutParams(params);
							nameLayout.addView(fileNum);
						}
					
					LinearLayout timeLayout = new LinearLayout(context);
					timeLayout.setOrientation(LinearLayout.HORIZONTAL);
					params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					timeLayout.setLayoutParams(params);
					
						// A ModifiedDate of zero or less leaves out the time text, so the size
						// becomes the first item on that line.
						if (fileInfo.ModifiedDate > 0) {
							TextView timet = new TextView(context);
							timet.setText(Comm.formatDateString(context, fileInfo.ModifiedDate));
							timet.setTextAppearance(context, android.R.style.TextAppearance_Small);
							params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							timet.setLayoutParams(params);
							timeLayout.addView(timet);
						}
				
						// Size is shown only for files; the 40dp left margin separates it from the
						// time text.
						if (fileInfo.isDir == false) {
							TextView fileByte = new TextView(context);
							fileByte.setText(Comm.convertStorage(fileInfo.fileSize));
							fileByte.setTextAppearance(context, android.R.style.TextAppearance_Small);
							params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							params.leftMargin = MbappComm.dp2px(context, 40);
							fileByte.setLayoutParams(params);
							timeLayout.addView(fileByte);
						}
						
					introLayout.addView(nameLayout);
					introLayout.addView(timeLayout);
				linearLayout.addView(introLayout);
			
			rowItemView.addView(linearLayout);
			
			// The 2dp separator is set to bottom gravity in the FrameLayout, so it is drawn over
			// the bottom edge of the row.
			ImageView cutLine = new ImageView(context);
			cutLine.setBackgroundResource(R.drawable.list_cutline);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, MbappComm.dp2px(context, 2));
			params2.gravity = Gravity.BOTTOM;
			cutLine.setLayoutParams(params2);
			
			((FrameLayout)rowView).addView(rowItemView);
			((FrameLayout)rowView).addView(cutLine);
			
			// Directories never get the remove button, even when a listener was given, but their
			// content still gets the wider right padding.
			if (delBtnListener != null && fileInfo.isDir == false) {
				TextView cancleBtn = new TextView(context);
				FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params3.gravity = Gravity.RIGHT|Gravity.CENTER;
				params3.rightMargin = MbappComm.dp2px(context, 5);
				cancleBtn.setClickable(true);
				cancleBtn.setLayoutParams(params3);
				cancleBtn.setBackgroundResource(R.drawable.cancel_history_btn);
				cancleBtn.setText(R.string.remove_recent);
				cancleBtn.setTextColor(Color.WHITE);
				cancleBtn.setPadding(p5, p5, p5, p5);
				// The tag is the boxed position, which the shared click listener reads to find the
				// row that was clicked.
				cancleBtn.setTag(position);
				cancleBtn.setOnClickListener(delBtnListener);
				((FrameLayout)rowView).addView(cancleBtn);
			}
			
		}

		return rowView;
	}
}
