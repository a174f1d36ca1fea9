/*
 * Feeds a grid of note images to an AdapterView, where each cell shows a check box, an image sized
 * from activity.gridImageSize and a title. Rows are recycled through a GridRowHolder stored as the
 * view's tag. Each PojoNoteImageManipulations entry decides the check box's visibility and state.
 * It also decides whether the cell is the nPadImage entry, a local file or an http image. The list
 * passed in is held by reference, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.belririo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belririo.constants.AppConstants;
import com.belririo.lazyloading.ImageLoader;
import com.belririo.pojo.PojoNoteImageManipulations;

import java.io.File;
import java.util.ArrayList;

public class NoteGridAdapter extends BaseAdapter {

	Context context;
	ArrayList<PojoNoteImageManipulations> images = new ArrayList<PojoNoteImageManipulations>();	
	LayoutInflater inflater;
	ImageLoader imageLoader;
	final ActivityNote activity;
	/**
	 * One listener is shared by every cell's check box, and all it does is restyle the button
	 * drawable.
	 */
	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckBoxStyleListener(this);

	   public NoteGridAdapter(ActivityNote activity,Context context,ArrayList<PojoNoteImageManipulations> images) {
	      // Cache the LayoutInflate to avoid asking for a new one each time.
		  super();
		   
		  this.activity = activity;	 
		  this.context = context;
		  this.images = images;
		 
	      imageLoader=new ImageLoader(context);
	      inflater = LayoutInflater.from(this.context);
	       
	   }
	   
	   @Override
	   public int getCount() {
	      return images.size();
	   }

	   @Override
	   public Object getItem(int pos) {
	      return images.get(pos);
	   }

	   @Override
	   public long getItemId(int pos) {
	      // The id is the position itself; for example, the third cell has id 2.
	      return pos;
	   }
	   
	   @Override
	   public boolean hasStableIds() {
	      return true;
	   }
	   

	   @Override
	   public View getView(int pos, View view, ViewGroup container) {
	      // We only inflate a new View if the given one is null, otherwise we modify and return the given View.
	      GridRowHolder row = null;

	      if (view == null) {
	         row = new GridRowHolder(this);

	         view = inflater.inflate(R.layout.activity_note_grid_row, container, false);

	         row.imageView = (ImageView)view.findViewById(R.id.img_notegrid_row);
	         row.checkBox = (CheckBox)view.findViewById(R.id.chk_notegrid_row);
	         row.titleView = (TextView)view.findViewById(R.id.txt_notegrid_row);

	         view.setTag(row);
	      } else {
	         row = (GridRowHolder)view.getTag();
	      }
	      
	      // The listener is attached before the setChecked calls below, so any state change they
	      // make also swaps the button drawable on this bind.
	      row.checkBox.setOnCheckedChangeListener(checkedChangeListener);	

	      // New layout params on each bind keep the image a gridImageSize by gridImageSize square,
	      // whatever size the recycled view had before.
	      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.gridImageSize,activity.gridImageSize);
	      row.imageView.setLayoutParams(params);
	      
			// Visibility and checked state are set on every bind, so a recycled cell never keeps
			// the previous entry's values.
			if(images.get(pos).isShowCheckBoxes()){
				row.checkBox.setVisibility(View.VISIBLE);
			}
			else {
				row.checkBox.setVisibility(View.GONE);
			}
			
			if(images.get(pos).isImageChecked()){
				row.checkBox.setChecked(true);
			}
			else{
				row.checkBox.setChecked(false);
			}			
			
		  // The nPadImage name is compared case-insensitively. Glide targets the view with the
		  // note_grid_image colour as placeholder and error, and both image and title are hidden
		  // unless the entry asks for the add image.
		  if(images.get(pos).getImageName().equalsIgnoreCase("nPadImage") && !images.get(pos).isToShowAddImage()){
			  Glide.with(activity).load("").diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.note_grid_image).error(R.color.note_grid_image).into(row.imageView);
			  row.imageView.setVisibility(View.GONE);
			  row.titleView.setVisibility(View.GONE);			  
		  }
		  else if(images.get(pos).getImageName().equalsIgnoreCase("nPadImage") && images.get(pos).isToShowAddImage()){
			  Glide.with(activity).load("").diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.note_grid_image).error(R.color.note_grid_image).into(row.imageView);
			  row.imageView.setVisibility(View.VISIBLE);
			  row.titleView.setVisibility(View.VISIBLE);
		  }
		  else if(!images.get(pos).getImageName().equalsIgnoreCase("nPadImage")){
			  if(!images.get(pos).getImageName().startsWith("http")){
				  imageLoader.displayFileImage(images.get(pos).getImageName(), row.imageView,activity.gridImageSize,activity.gridImageSize);
				  Glide.with(activity).load(Uri.fromFile(new File(AppConstants.imageDir, images.get(pos).getImageName()))).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.notedetail_image_big_placeholder).error(R.drawable.notedetail_image_big_placeholder).into(row.imageView);
			  }
			  else{
		  			Glide.with(activity).load(images.get(pos).getImageName()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.notedetail_image_big_placeholder).error(R.drawable.notedetail_image_big_placeholder).into(row.imageView);
					imageLoader.displayImage(images.get(pos).getImageName(), row.imageView,activity.gridImageSize,activity.gridImageSize);
			  }
			  row.imageView.setVisibility(View.VISIBLE);
			  row.titleView.setVisibility(View.GONE);			  
		  }

	      // The same view is returned whether newly inflated or recycled, now bound to position
	      // pos.
	      return view;
	   }

	   @Override
	   public void notifyDataSetChanged() {
	      super.notifyDataSetChanged();
	   }
	}
