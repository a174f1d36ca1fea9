/*
 * List adapter that shows each folder as a checkable row labelled with its name and a coloured
 * note count, and remembers which rows are checked. Check states live in a map keyed by row
 * position, and every row starts unchecked. toggleChecked flips one row and redraws the list.
 * getCheckedFolderIds turns the checked positions back into local folder ids. Each getView call
 * queries the app database for that folder's note count.
 */
package com.belririo;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PojoFolderDetail> folders;
	private LayoutInflater inflater;
	/**
	 * Keyed by position rather than folder id, so it matches the rows only while the folder list
	 * keeps the order and size it had at construction.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	final ActivitySettingsSetPIN activity;

	public FolderListAdapter(ActivitySettingsSetPIN activity, Context context, ArrayList folders) {
		this.activity = activity;
		this.context = context;
		this.folders = folders;
		inflater = LayoutInflater.from(this.context);
		for (int i = 0; i < folders.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	public ArrayList<Integer> getCheckedFolderIds() {
		ArrayList<Integer> checkedFolders = new ArrayList<Integer>();
		// Positions are visited in ascending order, so ids come out in list order. For example,
		// with rows 0 and 2 checked, the result holds the local ids of folders 0 and 2, in that
		// order.
		for (int y = 0; y < checkedStates.size(); y++) {
			if (checkedStates.get(y)) {
				checkedFolders.add(folders.get(y).getFlocal_id());
			}
		}
		return checkedFolders;
	}

	public void toggleChecked(int position) {
		// Unboxing throws if the position was never put in the map, that is, if it is at or past
		// the folder count seen at construction.
		if (checkedStates.get(position)) {
			checkedStates.put(position, false);
		} else {
			checkedStates.put(position, true);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FolderViewHolder folderViewHolder;
		if (convertView == null) {
			folderViewHolder = new FolderViewHolder(this);
			convertView = inflater.inflate(R.layout.activity_settings_folderlocklist_row, parent, false);
			folderViewHolder.nameView = (CheckedTextView) convertView.findViewById(R.id.checkedtext_foldername);
			convertView.setTag(folderViewHolder);
		} else {
			folderViewHolder = (FolderViewHolder) convertView.getTag();
		}
		int noteCount = MyApplication.getDatabase().countNotesInFolder(folders.get(position).getFlocal_id());
		String foldername = folders.get(position).getF_name();
		// Escape angle brackets so the folder name is not parsed as HTML
		if (foldername.contains("<")) {
			foldername = foldername.replace("<", "&lt;");
		}
		if (foldername.contains(">")) {
			foldername = foldername.replace(">", "&gt;");
		}
		// The count is added after escaping, so the font tag is the only markup. For example,
		// "A<B" with 3 notes becomes "A&lt;B<font color='#228fd4'> ( 3 )</font>".
		String countColor = "<font color='#228fd4'>";
		String newFolderName = foldername + countColor + " ( " + noteCount + " )" + "</font>";
		folderViewHolder.nameView.setText(Html.fromHtml(newFolderName));
		Boolean checked = checkedStates.get(position);
		if (checked != null) {
			folderViewHolder.nameView.setChecked(checked);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
