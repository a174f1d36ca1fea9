/*
 * Application object that sets up the REST service, the note database and the shared preferences,
 * then runs two-way sync of folders, notes and tags with the server. buildSyncRequestJson turns
 * pending local changes into one JSON request string. handleSyncResponse stores the returned
 * credentials and time stamp, and applySyncResponse writes the server's tags, added and updated
 * folders and notes, and deletions back into the database. Reminder alarms are set and cancelled
 * through AlarmManager, and image uploads are chained after a text sync through loadPendingImages.
 * The static database, the preferences and the syncedFolderIds and syncedNoteIds lists are shared
 * by all of these, so onCreate must have run before any sync method is used.
 */
package com.belririo.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.p;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belririo.AnalyticsTarget;
import com.belririo.AnalyticsTrackers;
import com.belririo.R;
import com.belririo.api.ServerApi;
import com.belririo.constants.AppConstants;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoDatabaseNoteReminder;
import com.belririo.pojo.PojoDeletedFolderIds;
import com.belririo.pojo.PojoDeletedNoteIds;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoSync;
import com.belririo.pojo.PojoSyncAdd;
import com.belririo.pojo.PojoSyncDelete;
import com.belririo.pojo.PojoSyncImageData;
import com.belririo.pojo.PojoSyncInnerFolder;
import com.belririo.pojo.PojoSyncInnerNote;
import com.belririo.pojo.PojoSyncInnerNoteImages;
import com.belririo.pojo.PojoSyncInnerNoteTag;
import com.belririo.pojo.PojoSyncRequestLocalIds;
import com.belririo.pojo.PojoSyncTag;
import com.belririo.pojo.PojoSyncUpdate;
import com.belririo.pojo.PojoVerificationParams;
import com.belririo.receivers.AlarmReceiver;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit.RestAdapter;

@SuppressLint("HandlerLeak")
public class MyApplication extends Application{

	/**
	 * Built in the constructor; onSyncFinished sends it a message after each image sync.
	 */
	private Handler handler;
	/**
	 * Local ids of the folders and notes written into the request being built; the build methods
	 * append to both lists and onSyncFinished clears them, so an id can appear twice if it is
	 * built twice in one request.
	 */
	public ArrayList<Integer> syncedFolderIds=new ArrayList<Integer>();
	public ArrayList<Integer> syncedNoteIds=new ArrayList<Integer>();
	ArrayList<File> imageFiles=new ArrayList<File>();
	ArrayList<PojoSyncImageData> imageSyncList=new ArrayList<PojoSyncImageData>();
	/**
	 * Position in imageSyncList of the image sync to start; loadPendingImages resets it to 0
	 * before starting that entry.
	 */
	int imageSyncIndex=0;
	public PojoVerificationParams verificationParams=new PojoVerificationParams();
	ServerApi apiService;
	SharedPreferences prefs; 
	SharedPreferences.Editor prefsEditor;
	/**
	 * Static so getDatabase can hand it out; it is assigned in onCreate and set to null in
	 * onTerminate, so every sync method here depends on onCreate having run first.
	 */
	static NoteDatabase database;
	
	public ArrayList<Activity> activities=new ArrayList<Activity>();
	
	public MyApplication() {
		// Created here rather than in onCreate, so it already exists whenever a sync finishes.
		handler=new SyncImageHandler(this);
	}
	
	/**
	 * Builds the payload for one note and its folder: an object with a "folder" array holding one
	 * folder, whose "notes" array holds that note. Returns null when either the folder or the note
	 * is not found in the database. As a side effect it records both local ids in syncedFolderIds
	 * and syncedNoteIds.
	 */
	private JsonObject buildFolderNoteJson(int folder_id,int note_local_id){
		
		PojoFolderDetail folderDetail=database.getFolderDetail(folder_id);
		PojoNoteDetail noteDetail=database.getNoteDetailFromLocalId(note_local_id);
		
		JsonObject finalJson=new JsonObject();
		
		if(folderDetail!=null && noteDetail!=null){
			JsonArray foldersArray= new JsonArray();
			JsonObject folder=new JsonObject();
			JsonArray notesArray=new JsonArray();
			
			folder.addProperty("folder_serverid", folderDetail.getFserver_id());
			folder.addProperty("folder_localid", folderDetail.getFlocal_id());
			folder.addProperty("folder_name", encodeUrl(folderDetail.getF_name()));
			folder.addProperty("folder_locked",folderDetail.getLocked());
			folder.addProperty("folder_date",folderDetail.getFolderDate());

			// The folder id is recorded before the note fields are read, and the note id after its
			// object is complete.
			syncedFolderIds.add(folderDetail.getFlocal_id());
			
			JsonObject noteJson=new JsonObject();
			noteJson.addProperty("note_serverid", noteDetail.getNserver_id());
			noteJson.addProperty("note_localid", noteDetail.getNlocal_id());
			noteJson.addProperty("note_title", encodeUrl(noteDetail.getNtitle()));
			noteJson.addProperty("note_description",encodeUrl(noteDetail.getNdescription()));
			noteJson.addProperty("note_date", noteDetail.getNdate());
			noteJson.addProperty("note_textsize", noteDetail.getNtext_size());
			noteJson.addProperty("note_bgcolor", noteDetail.getNtext_color());
			noteJson.addProperty("note_locked", noteDetail.getLocked());
			noteJson.addProperty("note_reminder", noteDetail.getNote_reminder());
			noteJson.addProperty("note_type", noteDetail.getNote_type());

			// Only entries starting with "http" are sent, so local file paths in the
			// comma-separated list are left out; the key is still added, possibly as an empty
			// array, whenever the stored string is non-empty.
			if(noteDetail.getNote_images().length()>0){
				JsonArray imageJson=new JsonArray();
				ArrayList<String> imageUrls=new ArrayList<String>(Arrays.asList(noteDetail.getNote_images().split(",")));
				for(int images=0;images<imageUrls.size();images++){
					JsonObject obj=new JsonObject();
					if(imageUrls.get(images).startsWith("http")){
						obj.addProperty("note_image_url",encodeUrl(imageUrls.get(images)));
						imageJson.add(obj);
					}
				}
				noteJson.add("note_images", imageJson);
			}
			
			if(noteDetail.getNote_images_deleted().length()>0){
				JsonArray deletedImageJson=new JsonArray();
				ArrayList<String> imageNames=new ArrayList<String>(Arrays.asList(noteDetail.getNote_images_deleted().split(",")));
				for(int del_images=0;del_images<imageNames.size();del_images++){
					// Only the part after the last slash is sent: "dir/sub/photo.jpg" becomes
					// "photo.jpg". A value with no slash is sent whole, since lastIndexOf returns
					// -1 and the substring starts at 0.
					String imageName=imageNames.get(del_images).substring(imageNames.get(del_images).lastIndexOf("/")+1);
					JsonObject obj=new JsonObject();
					obj.addProperty("deleted_note_name",imageName);
					deletedImageJson.add(obj);
				}
				noteJson.add("deleted_note_images", deletedImageJson);	
			}
			
			// Tags are stored as one comma-separated string and each tag is URL-encoded
			// separately, so the tag "a b" goes out as "a+b".
			if(noteDetail.getNote_tags().length()>0){
				JsonArray tagsJson=new JsonArray();
				ArrayList<String> tagNames=new ArrayList<String>(Arrays.asList(noteDetail.getNote_tags().split(",")));
				for(int tag=0;tag<tagNames.size();tag++){
					JsonObject obj=new JsonObject();
					obj.addProperty("sync_tag_name",encodeUrl(tagNames.get(tag)));
					tagsJson.add(obj);
				}
				noteJson.add("sync_tag", tagsJson);
			}
			syncedNoteIds.add(noteDetail.getNlocal_id());
			notesArray.add(noteJson);
			
			folder.add("notes", notesArray);
			foldersArray.add(folder);
			
			if(foldersArray.size()>0)
				finalJson.add("folder", foldersArray);
			else
				finalJson=null;
		}
		else
			finalJson=null;
		return finalJson;
	}
	
	/**
	 * Builds one folder object with a full entry for each note local id in notes, using the same
	 * fields as buildFolderNoteJson. The folder is added to syncedFolderIds even when notes is
	 * empty, and each note is added to syncedNoteIds.
	 */
	private JsonObject buildFolderJson(PojoFolderDetail folderDetail,ArrayList<Integer> notes){

		JsonObject foldersJson=new JsonObject();
		JsonArray notesArray=new JsonArray();

		foldersJson.addProperty("folder_serverid", folderDetail.getFserver_id());
		foldersJson.addProperty("folder_localid", folderDetail.getFlocal_id());
		foldersJson.addProperty("folder_name", encodeUrl(folderDetail.getF_name()));
		foldersJson.addProperty("folder_locked",folderDetail.getLocked());
		foldersJson.addProperty("folder_date",folderDetail.getFolderDate());

		syncedFolderIds.add(folderDetail.getFlocal_id());
		
		for(int i=0;i<notes.size();i++){

			// Each id must resolve to a stored note, because the detail is used below without a
			// null check.
			PojoNoteDetail noteDetail=database.getNoteDetailFromLocalId(notes.get(i));

			JsonObject noteJson=new JsonObject();
			noteJson.addProperty("note_serverid", noteDetail.getNserver_id());
			noteJson.addProperty("note_localid", noteDetail.getNlocal_id());
			noteJson.addProperty("note_title", encodeUrl(noteDetail.getNtitle()));
			noteJson.addProperty("note_description",encodeUrl(noteDetail.getNdescription()));
			noteJson.addProperty("note_date", noteDetail.getNdate());
			noteJson.addProperty("note_textsize", noteDetail.getNtext_size());
			noteJson.addProperty("note_bgcolor", noteDetail.getNtext_color());
			noteJson.addProperty("note_locked", noteDetail.getLocked());
			noteJson.addProperty("note_reminder", noteDetail.getNote_reminder());
			noteJson.addProperty("note_type", noteDetail.getNote_type());

			if(noteDetail.getNote_images().length()>0){
				JsonArray imageJson=new JsonArray();
				ArrayList<String> imageUrls=new ArrayList<String>(Arrays.asList(noteDetail.getNote_images().split(",")));
				for(int images=0;images<imageUrls.size();images++){
					JsonObject obj=new JsonObject();
					if(imageUrls.get(images).startsWith("http")){
						obj.addProperty("note_image_url",encodeUrl(imageUrls.get(images)));
						imageJson.add(obj);
					}
				}
				noteJson.add("note_images", imageJson);
			}
			
			if(noteDetail.getNote_images_deleted().length()>0){
				JsonArray deletedImageJson=new JsonArray();
				ArrayList<String> imageNames=new ArrayList<String>(Arrays.asList(noteDetail.getNote_images_deleted().split(",")));
				for(int del_images=0;del_images<imageNames.size();del_images++){
					String imageName=imageNames.get(del_images).substring(imageNames.get(del_images).lastIndexOf("/")+1);
					JsonObject obj=new JsonObject();
					obj.addProperty("deleted_note_name",imageName);
					deletedImageJson.add(obj);
				}
				noteJson.add("deleted_note_images", deletedImageJson);	
			}
			
			if(noteDetail.getNote_tags().length()>0){
				JsonArray tagsJson=new JsonArray();
				ArrayList<String> tagNames=new ArrayList<String>(Arrays.asList(noteDetail.getNote_tags().split(",")));
				for(int tag=0;tag<tagNames.size();tag++){
					JsonObject obj=new JsonObject();
					obj.addProperty("sync_tag_name",encodeUrl(tagNames.get(tag)));
					tagsJson.add(obj);
				}
				noteJson.add("sync_tag", tagsJson);
			}

			syncedNoteIds.add(noteDetail.getNlocal_id());
			notesArray.add(noteJson);
		}
		
		foldersJson.add("notes", notesArray);
		
		return foldersJson;
	}

	/**
	 * Folder fields only, with no "notes" key; this is used for a folder whose own state needs
	 * sending while none of its notes do.
	 */
	private JsonObject buildFolderSummaryJson(ArrayList<PojoFolderDetail> folderList,int index){

		JsonObject folder=new JsonObject();

		folder.addProperty("folder_serverid", folderList.get(index).getFserver_id());
		folder.addProperty("folder_localid", folderList.get(index).getFlocal_id());
		folder.addProperty("folder_name", encodeUrl(folderList.get(index).getF_name()));
		folder.addProperty("folder_locked",folderList.get(index).getLocked());
		folder.addProperty("folder_date",folderList.get(index).getFolderDate());

		syncedFolderIds.add(folderList.get(index).getFlocal_id());
		
		return folder;
	}
	
	/**
	 * Collects every folder that has something to send for syncedState, which buildSyncRequestJson
	 * passes as "add" or "toupdate". Folders are read in the order set by the saved sort
	 * preference, with "recent" as the default. Returns null when no folder qualifies, and an
	 * empty object when the database returns no folders at all.
	 */
	private JsonObject buildFoldersJson(String syncedState){
		
		ArrayList<PojoFolderDetail> folderList=database.getFolders(prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent"));
		JsonObject foldersJson=new JsonObject();
		JsonArray folderArray= new JsonArray();
		
		if(folderList!=null && folderList.size()>0){
			
			// The loop stops at the first folder whose local id is not positive, so folders listed
			// after it are not examined.
			for(int i=0;i<folderList.size() && folderList.get(i).getFlocal_id()>0;i++){
				
				// A folder with matching notes is sent in full. Otherwise it is sent as a summary
				// only if its own synced state equals syncedState, and it is skipped if not.
				ArrayList<Integer> noteIds=database.getNotesToUpdateOrAdd(folderList.get(i).getFlocal_id(), syncedState);

				if(noteIds.size()>0){
					folderArray.add(buildFolderJson(folderList.get(i), noteIds));
				}
				else{
					if(folderList.get(i).getSynced().equalsIgnoreCase(syncedState)){
						folderArray.add(buildFolderSummaryJson(folderList, i));
					}
				}
			}
			
			if(folderArray.size()>0)
				foldersJson.add("folder", folderArray);
			else
				foldersJson=null;
		}
		
		return foldersJson;
	}

	/**
	 * Builds the whole sync request as a string. In "simple" mode all folders with pending adds
	 * and updates are gathered; in any other mode only the one note and folder given by the local
	 * ids are sent, under sync_add for action "add" or sync_update for "toupdate", and under
	 * neither for any other action. Deleted server ids, the full tag list, the stored credentials
	 * and the device token are added in every mode. sync_add and sync_update each hold at most one
	 * object, which wraps its own folder array.
	 */
	String buildSyncRequestJson(String syncMode,String action,int noteLocalId,int folderLocalId)
	{
		JsonObject finalJsonObject=new JsonObject();
		String timeStamp="";
		String mobileNo="";
		String password="";
		
		// Without stored settings, the time stamp, mobile number and password are sent as empty
		// strings.
		PojoSettings settings=database.getSettings();
		if(settings!=null){
			password=settings.getPassword();
			timeStamp=settings.getTime_stamp();
			mobileNo=settings.getMobile_no();
		}
		
		JsonArray addArray=new JsonArray();
		JsonArray updateArray=new JsonArray();
		
		JsonObject addedItems=null;
		JsonObject updatedItems=null;
		// The comparison ignores case, so "Simple" also selects this branch.
		if(syncMode.equalsIgnoreCase("simple")){
			addedItems=buildFoldersJson("add");
			updatedItems=buildFoldersJson("toupdate");
		}
		else{
			if(action.equalsIgnoreCase("add"))
				addedItems=buildFolderNoteJson(folderLocalId, noteLocalId);
			else if(action.equalsIgnoreCase("toupdate"))
				updatedItems=buildFolderNoteJson(folderLocalId, noteLocalId);
		}
		
		if(addedItems!=null)
			addArray.add(addedItems);
		
		if(updatedItems!=null)
			updateArray.add(updatedItems);
		
		// Both come back as comma-separated server ids, or as empty strings when nothing was
		// deleted.
		String noteIds=buildDeletedNoteIds();
		String folderIds=buildDeletedFolderIds();
		
		JsonObject deletedIds=new JsonObject();
		deletedIds.addProperty("deleted_notes_id", noteIds);
		deletedIds.addProperty("deleted_folder_id", folderIds);
		
		
		// Every local tag is sent, not only the tags used by the notes gathered above.
		JsonArray tagsArray=new JsonArray();
		ArrayList<String> tags=database.getTagList();
		if(tags!=null && tags.size()>0){
			for(int i=0;i<tags.size();i++){
				JsonObject tagJson=new JsonObject();
				tagJson.addProperty("tag_name",encodeUrl(tags.get(i)));
				tagsArray.add(tagJson);
			}
		}
		
		finalJsonObject.addProperty("time_stamp", timeStamp);
		finalJsonObject.addProperty("mobile_no", mobileNo);
		finalJsonObject.addProperty("password", password);
		finalJsonObject.addProperty("devicetoken", prefs.getString(getResources().getString(R.string.Devce_token),""));
		finalJsonObject.addProperty("device_type", "android");
		finalJsonObject.add("tag", tagsArray);
		finalJsonObject.add("sync_add", addArray);
		finalJsonObject.add("sync_update", updateArray);
		finalJsonObject.add("sync_delete", deletedIds);
		
		return finalJsonObject.toString();
	}

	/**
	 * Sets a wake-up alarm for a note reminder, marks the note's reminder for the next sync, and
	 * stores a reminder row. month is zero-based as Calendar expects; parseAndScheduleReminder
	 * subtracts one before calling.
	 */
	private void scheduleReminderAlarm(Context context,int note_local_id,int note_server_id,String date,int year,int month,int day,int hour,int min,int reminder_id,String note_type,int note_folder_id,String note_folder_name,String note_tags,String localReminderDate,String timeStamp )
	{
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		// The request code is the note local id and the reminder id written one after the other:
		// note 12 with reminder 3 gives 123. cancelReminder builds the same number to find this
		// alarm again, so the two must stay in step.
		int requestCode=(int)Long.parseLong(note_local_id+""+reminder_id);

		// The extras are delivered to AlarmReceiver when the alarm fires.
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("noteLocalId", note_local_id);
		intent.putExtra("noteType", note_type);
		intent.putExtra("noteFolderId", note_folder_id);
		intent.putExtra("noteFolderName", note_folder_name);
		intent.putExtra("noteTags", note_tags);
		PendingIntent pendingIntent=PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT|2);
		AlarmManager alarmManager=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; seconds and milliseconds were
		// zeroed above, so the alarm falls on the whole minute.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		// The note row is marked for sync before the reminder row is inserted below.
		queueSyncRecord(note_local_id,note_server_id,date, reminder_id,localReminderDate,timeStamp);

		// Store the reminder in the database

		PojoDatabaseNoteReminder reminder=new PojoDatabaseNoteReminder();
		reminder.setNoteId(String.valueOf(note_local_id));
		reminder.setNoteServerId(String.valueOf(note_server_id));
		reminder.setNoteType(note_type);
		reminder.setNoteFolderId(String.valueOf(note_folder_id));
		reminder.setNoteFolderName(note_folder_name);
		reminder.setNoteTags(note_tags);
		reminder.setNoteReminder(date);
		// The stored reminder id is the combined request code, not reminder_id itself.
		reminder.setNoteReminderId(String.valueOf(requestCode));

		database.insertReminder(reminder);
	}

	/**
	 * Measures the view to find its full height, then animates it open from zero height over 500
	 * ms.
	 */
	public static void expandView(final View view) {
		view.measure(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		final int targtetHeight = view.getMeasuredHeight();
		// Height is set to 0 and the view made visible before the animation starts, so the
		// animation grows it from nothing up to targtetHeight.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation a = new ExpandAnimation(view,targtetHeight);
		a.setDuration(500);
		view.startAnimation(a);
	}

	/**
	 * Animates the view shut over 500 ms, starting from its current measured height.
	 */
	public static void collapseView(final View view)
	{
		// The view must already have been measured; an unmeasured view reports 0 here.
		int initialHeight=view.getMeasuredHeight();
		Animation a = new CollapseAnimation(view,initialHeight);
		a.setDuration(500);
		view.startAnimation(a);
	}

	/**
	 * synchronized guards only the creation and start of the thread; the registration work itself
	 * runs on DeviceRegistrationThread.
	 */
	public synchronized void startBackgroundSync(Context ctx){
		new DeviceRegistrationThread(this, ctx).start();
	}

	/**
	 * Handles a sync reply. A resultflag of "1" counts as success: after an image sync the
	 * uploaded files are deleted, then the returned password and next time stamp are saved and the
	 * server's changes applied. A resultflag of "0" broadcasts loginError when the message is
	 * "Invalid Mobile Number" and syncError otherwise, and a null reply or empty flag broadcasts
	 * syncError. Any other flag value broadcasts nothing, and onSyncFinished runs in every case.
	 */
	void handleSyncResponse(PojoSync response, String syncInfo,ArrayList<File> imageFiles,boolean isWithImage){

		if(response!=null && !TextUtils.isEmpty(response.getResultflag())){

			if(response.getResultflag().equalsIgnoreCase("1")){

				if(syncInfo.equalsIgnoreCase("image")){
					if(imageFiles.size()>0){
						for(int i=0;i<imageFiles.size();i++){
							try {
								// File.delete signals failure by returning false rather than
								// throwing, so a file that cannot be removed is kept without a log
								// entry.
								imageFiles.get(i).delete();
							} catch (Exception e) {
								Logger.log(this.getClass().getSimpleName()+" handleSyncResponse",e.toString());
							}	
						}
					}
				}

				String password="";
				String timeStamp="";

				if(!TextUtils.isEmpty(response.getPassword()))
					password=response.getPassword(); 
				// If the server sends no next time stamp, the current time is stored instead,
				// formatted in the device locale.
				if(!TextUtils.isEmpty(response.getNext_timestamp()))
					timeStamp=response.getNext_timestamp();
				else
					timeStamp=DateUtils.formatTimestamp(getResources().getConfiguration().locale, System.currentTimeMillis());

				// Settings are written before the changes are applied, so the new time stamp is
				// kept even if applying them throws.
				database.updateSettings("", "", password, timeStamp);

				applySyncResponse(response.getSync_add(), response.getSync_update(), response.getSync_delete(),response.getTag());
			}
			else if(response.getResultflag().equalsIgnoreCase("0")){
				if(response.getMessage().equalsIgnoreCase("Invalid Mobile Number")){
					Intent updateReceiver=new Intent("syncReceiver");
					updateReceiver.putExtra("syncStatus", "loginError");
					sendBroadcast(updateReceiver);
				}
				else{
					Intent updateReceiver=new Intent("syncReceiver");
					updateReceiver.putExtra("syncStatus", "syncError");
					sendBroadcast(updateReceiver);
				}
			}
		}
		else{
			Intent updateReceiver=new Intent("syncReceiver");
			updateReceiver.putExtra("syncStatus", "syncError");
			sendBroadcast(updateReceiver);
		}
		
		// This runs after success, failure and error alike, so the id lists are cleared and queued
		// images are loaded after every reply.
		onSyncFinished(syncInfo,isWithImage);
	}
	
	/**
	 * synchronized guards only starting the thread; all arguments are handed to SyncThread
	 * unchanged.
	 */
	synchronized  void startSyncTask(String syncInfo,String action,int noteLocalId,int folderLocalId,String imagePaths,boolean isWithImage)
	{
		new SyncThread(this,syncInfo,action, noteLocalId, folderLocalId, isWithImage, imagePaths).start();
	}

	/**
	 * Ends a sync run: signals the handler after an image sync, starts queued image uploads when
	 * isWithImage is set, and empties the id lists.
	 */
	void onSyncFinished(String syncInfo,boolean isWithImage){
		
		// The message always carries Error set to "noError"; the reply's outcome is reported by
		// broadcast instead.
		if(syncInfo.equalsIgnoreCase("image")){
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putString("Error", "noError");
			msg.setData(b);
			handler.sendMessage(msg);
		}
		
		if(isWithImage)
			loadPendingImages();

		// The lists are cleared after loadPendingImages has started its thread, ready for the next
		// request.
		syncedFolderIds.clear();
		syncedNoteIds.clear();
	}

	/**
	 * Writes the server's changes into the database in a fixed order: tags, added folders and
	 * notes, updated ones, then deletions. It then broadcasts "syncReceiver" with syncStatus
	 * "success", plus updateFolderNote "true" when the reply contained changes.
	 */
	public void applySyncResponse(ArrayList<PojoSyncAdd> folderNoteAdd,ArrayList<PojoSyncUpdate> folderNoteUpdate,PojoSyncDelete deletedItems,ArrayList<PojoSyncTag> tagList){

		// Runs before the server tags are inserted below.
		database.clearDeletedAndTags();
		
		if(tagList!=null && tagList.size()>0){
			for(int i=0;i<tagList.size();i++){
				database.insertTag(tagList.get(i).getTag_name());
			}
		}
		
		// Only the first element of the add list is read, and its folder list must be non-empty
		// for anything to be applied; the update list below is handled the same way.
		if(folderNoteAdd!=null && folderNoteAdd.size()>0 && folderNoteAdd.get(0).getFolder()!=null && folderNoteAdd.get(0).getFolder().size()>0){
			applyAddedFolders(folderNoteAdd);
		}

		if(folderNoteUpdate!=null && folderNoteUpdate.size()>0 && folderNoteUpdate.get(0).getFolder()!=null && folderNoteUpdate.get(0).getFolder().size()>0){
			applyUpdatedFolders(folderNoteUpdate);
		}


		if(deletedItems!=null){
			applyDeletions(deletedItems);
		}
		
		Intent updateReceiver=new Intent("syncReceiver");

		// The refresh flag is set when the add or update list is non-empty, even if its inner
		// folder list was empty, or when either deleted id string is non-empty.
		if((folderNoteAdd!=null && folderNoteAdd.size()>0) || (folderNoteUpdate!=null && folderNoteUpdate.size()>0) || (deletedItems!=null && (!TextUtils.isEmpty(deletedItems.getDeleted_folder_id()) || !TextUtils.isEmpty(deletedItems.getDeleted_notes_id())))){
			updateReceiver.putExtra("updateFolderNote", "true");
		}
		
		updateReceiver.putExtra("syncStatus", "success");
		
		sendBroadcast(updateReceiver);
	}

	/**
	 * Applies server updates to folders and notes. Each folder is resolved to a local id, updated
	 * and marked "updated", and each of its notes is rebuilt from the reply and written either
	 * through its server id or through the local id in the reply. Reminders that are still in the
	 * future are rescheduled; reminders already past are cleared and their notification cancelled.
	 */
	private void applyUpdatedFolders(ArrayList<PojoSyncUpdate> folder){
		// Apply update folders
		ArrayList<PojoSyncInnerFolder> folders=folder.get(0).getFolder();
		ArrayList<PojoFolderDetail> localFoldersList=database.getFolders(prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent"));
		// Server ids are kept as strings so they compare directly with the string ids in the
		// reply: server id 7 is stored as "7".
		ArrayList<String> localServerIds=new ArrayList<String>();
		
		if(localFoldersList!=null && localFoldersList.size()>0){
			for(int server_id=0;server_id<localFoldersList.size();server_id++){
				localServerIds.add(String.valueOf(localFoldersList.get(server_id).getFserver_id()));
			}
		}
		
		ArrayList<PojoNoteDetail> notesList=database.getAllNotes();
		ArrayList<String> noteserverIds=new ArrayList<String>();
		if(notesList!=null && notesList.size()>0){
			for(int server_id=0;server_id<notesList.size();server_id++){
				noteserverIds.add(String.valueOf(notesList.get(server_id).getNserver_id()));
			}
		}
		
		String folderLocalId="";
		
		for(int i=0;i<folders.size();i++){

			String folderServerId=folders.get(i).getFolder_serverid();
			String folderName=folders.get(i).getFolder_name();
			
			// A folder already known by server id is looked up by that id; otherwise the local id
			// given in the reply is used as is.
			if(localServerIds.contains(folders.get(i).getFolder_serverid())){
				folderLocalId=database.getFolderLocalIdFromServerId(folderServerId);
			}
			else{
				folderLocalId=folders.get(i).getFolder_localid();
			}

			String folderDate="0";

			// An empty date or "0" keeps the timestamp at "0"; any other value is converted by
			// DateUtils in the device locale.
			if(!TextUtils.isEmpty(folders.get(i).getFolder_date()) && !"0".equalsIgnoreCase(folders.get(i).getFolder_date())){
				folderDate=DateUtils.dateToTimestamp(getResources().getConfiguration().locale, folders.get(i).getFolder_date());
			}
			
			PojoDatabaseFolderData data=new PojoDatabaseFolderData();
			// Integer.parseInt throws NumberFormatException on an empty or non-numeric id, and
			// this method does not catch it.
			data.setFolderLocalId(Integer.parseInt(folderLocalId));
			data.setFolderName(folders.get(i).getFolder_name());
			data.setFolderServerId(Integer.parseInt(folders.get(i).getFolder_serverid()));
			data.setFolderLockedState(Integer.parseInt(folders.get(i).getFolder_locked()));
			data.setFolderSyncedState("updated");
			data.setFolderDate(folders.get(i).getFolder_date());
			data.setFolderDateTimestamp(folderDate);
			database.updateFolderRecord(data);
			
			ArrayList<PojoSyncInnerNote> notes=folders.get(i).getNotes();
			String imageUrls="";
			String tags="";
			String reminderValue="";	
			ArrayList<PojoSyncInnerNoteImages> images=new ArrayList<PojoSyncInnerNoteImages>();
			
			if(notes.size()>0){

				for(int j=0;j<notes.size();j++){

					// Both strings are reset for each note so values do not carry over from the
					// previous note.
					tags="";
					imageUrls="";
					ArrayList<PojoSyncInnerNoteTag> tagList=notes.get(j).getSync_tag();
					if(tagList!=null && tagList.size()>0){
						for(int jj=0;jj<tagList.size();jj++){
							tags+=tagList.get(jj).getSync_tag_name()+",";
						}
						// The trailing comma is removed: tags "a" and "b" become "a,b".
						if(tags.length()>0)
							tags=tags.substring(0, tags.length()-1);
					}
					
					images=notes.get(j).getNote_images();
					if(images!=null && images.size()>0){
						imageUrls="";
						for(int k=0;k<images.size();k++){
							try {
								// Image URLs arrive encoded and are stored decoded; a failed
								// decode drops that one URL and keeps the rest.
								imageUrls+=URLDecoder.decode(images.get(k).getNote_image_url(),"UTF-8")+",";
							} catch (UnsupportedEncodingException e) {
								Logger.log(getClass().getSimpleName()+" syncDataUpdate",e.toString());
							}
						}
						if(imageUrls.length()>0)
							imageUrls=imageUrls.substring(0, imageUrls.length()-1);
					}
					
					PojoDatabaseNoteData noteData=new PojoDatabaseNoteData();
					noteData.setNoteTags(tags);
					noteData.setIsNewImagePresent("0");
					noteData.setNoteDate(notes.get(j).getNote_date());
					noteData.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, notes.get(j).getNote_date()));
					noteData.setNoteDescription(!TextUtils.isEmpty(notes.get(j).getNote_description())?notes.get(j).getNote_description():"");
					noteData.setNoteImagesDeleted("");
					noteData.setNoteLockedState(Integer.parseInt(notes.get(j).getNote_locked()));
					noteData.setNoteServerId(Integer.parseInt(notes.get(j).getNote_serverid()));
					noteData.setNoteTextColor(!TextUtils.isEmpty(notes.get(j).getNote_bgcolor())?notes.get(j).getNote_bgcolor():"white");
					noteData.setNoteTextSize(notes.get(j).getNote_textsize().toLowerCase(getResources().getConfiguration().locale));
					noteData.setNoteTitle(notes.get(j).getNote_title());
					noteData.setNoteType(notes.get(j).getNote_type());
					noteData.setNoteSyncedState("updated");
					noteData.setNoteImages(imageUrls);
					
					// A note already on the device, matched by server id, is updated through its
					// local ids; otherwise the reply's note_localid is used if present, and a note
					// with neither id is skipped.
					if(noteserverIds.contains(notes.get(j).getNote_serverid())){
						
						reminderValue="";
						// Index 0 is used as the note local id and index 1 as the folder local id
						// the note has now.
						ArrayList<Integer> noteIds=database.getNoteIdsFromServerId(notes.get(j).getNote_serverid());
						
						if(!TextUtils.isEmpty(notes.get(j).getNote_reminder())){
							
							reminderValue=notes.get(j).getNote_reminder();

							// scheduleReminderIfFuture returns true when the reminder time is not
							// after now, and only then is the notification cancelled and the
							// reminder cleared. A future time is scheduled with action "change",
							// which first cancels the previous alarm.
							if(scheduleReminderIfFuture(reminderValue, noteIds.get(0), Integer.parseInt(notes.get(j).getNote_serverid()), Integer.parseInt(folderLocalId), notes.get(j).getNote_type(), "change", folderName, tags)){
								// Reminder time has passed: cancel its notification
								try{
									// The notification id is the note local id followed by the
									// alarm count: note 12 with count "3" gives 123.
									int noteReminderId=Integer.parseInt(""+noteIds.get(0)+database.getNoteAlarmCount(noteIds.get(0)));
									NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
									notificationManager.cancel(noteReminderId);
								} catch (NumberFormatException e) {
									Logger.log(getClass().getSimpleName()+" syncDataUpdate",e.toString());
								}
								reminderValue="";
							}
						}
						
						noteData.setNoteReminder(reminderValue);
						// The old and new folder ids are passed separately so the note can move to
						// the folder it has on the server.
						noteData.setFolderLocalId(noteIds.get(1));
						noteData.setFolderLocalIdNew(Integer.parseInt(folderLocalId));
						noteData.setNoteLocalId(noteIds.get(0));

						database.updateNoteWithSyncFlag(noteData,true);
					}
					else if(!TextUtils.isEmpty(notes.get(j).getNote_localid())){

						// Here the note was found only by the reply's local id, so both folder ids
						// are passed as 0 and updateNoteRecord is used instead of
						// updateNoteWithSyncFlag.
						reminderValue="";

						if(!TextUtils.isEmpty(notes.get(j).getNote_reminder())){
							
							reminderValue=notes.get(j).getNote_reminder();

							if(scheduleReminderIfFuture(reminderValue, Integer.parseInt(notes.get(j).getNote_localid()), Integer.parseInt(notes.get(j).getNote_serverid()), Integer.parseInt(folderLocalId), notes.get(j).getNote_type(), "change", folderName, tags)){
								// Reminder time has passed: cancel its notification
								try{
									int noteReminderId=Integer.parseInt(""+notes.get(j).getNote_localid()+database.getNoteAlarmCount(Integer.parseInt(notes.get(j).getNote_localid())));
									NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
									notificationManager.cancel(noteReminderId);
								} catch (NumberFormatException e) {
									Logger.log(getClass().getSimpleName()+" syncDataupdate",e.toString());
								}
								
								reminderValue="";
							}
							
						}

						noteData.setNoteReminder(reminderValue);
						noteData.setFolderLocalId(0);
						noteData.setFolderLocalIdNew(0);
						noteData.setNoteLocalId(Integer.parseInt(notes.get(j).getNote_localid()));

						database.updateNoteRecord(noteData);
					}	
				}
			}
		}
	}

	/**
	 * Returns true when the reminder time has already passed, that is, its timestamp is at or
	 * before the current seconds, and in that case schedules nothing. For a future time it
	 * schedules through parseAndScheduleReminder, passing the current time as the local reminder
	 * date, and returns false. The alarm count is read before scheduling so the call works with
	 * the value stored at this moment.
	 */
	private boolean scheduleReminderIfFuture(String date,int note_local_id,int note_server_id,int folder_local_id,String note_type,String action,String folderName,String tags)
	{
		boolean status=false;
		String alarmCount=database.getNoteAlarmCount(note_local_id);
		// The converted timestamp must parse as a number; otherwise NumberFormatException reaches
		// the caller.
		status=Double.parseDouble(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, date))<=DateUtils.currentSeconds().longValue();
		
		if(!status){
			
			String currentReminderDate=DateUtils.formatNow(getResources().getConfiguration().locale);
			String currentReminderTimestamp=DateUtils.dateToTimestamp(getResources().getConfiguration().locale, currentReminderDate);
			parseAndScheduleReminder(getApplicationContext(),date, note_local_id, note_server_id, alarmCount, action,note_type,folder_local_id,folderName, tags,currentReminderDate,currentReminderTimestamp);
		}
		
		return status;
	}

	/**
	 * Adds folders and notes that the server reports as new. A folder is matched to a local one by
	 * name, or saved and looked up again to get its local id. Each note whose server id is not on
	 * the device is saved with its tags, decoded image URLs and any future reminder, and that
	 * reminder is then scheduled.
	 */
	private void applyAddedFolders(ArrayList<PojoSyncAdd> folder){
		// Apply Add folders

		ArrayList<PojoSyncInnerFolder> folders=folder.get(0).getFolder();
		int folderLocalId=-1;
		int noteLocalId=-1;
		int index=-1;
		boolean foundSameFolderName=false;

		ArrayList<PojoNoteDetail> notesList=database.getAllNotes();

		String tags="";
		String imageUrls="";
		String reminderValue="";
		String localFolderName="";
		ArrayList<PojoSyncInnerNoteImages> images=new ArrayList<PojoSyncInnerNoteImages>();
		
		for(int i=0;i<folders.size();i++){

			index=-1;
			foundSameFolderName=false;
			
			// The folder list is read again on each pass, so a folder saved in an earlier pass is
			// found by name in a later one.
			ArrayList<PojoFolderDetail> localFoldersList=database.getFolders(prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent"));

			// Look for folder already exists in database
			for(int ff=0;ff<localFoldersList.size();ff++){
				// Folders are matched by name ignoring case, not by server id, so a server folder
				// with the same name as a local folder merges into it.
				if(localFoldersList.get(ff).getF_name().equalsIgnoreCase(folders.get(i).getFolder_name())){
					foundSameFolderName=true;
					index=ff;
					break;
				}
			}

			if(!foundSameFolderName){

				String folderDate="0";

				if(!TextUtils.isEmpty(folders.get(i).getFolder_date()) && !"0".equalsIgnoreCase(folders.get(i).getFolder_date()))
					folderDate=DateUtils.dateToTimestamp(getResources().getConfiguration().locale, folders.get(i).getFolder_date());

				PojoDatabaseFolderData data=new PojoDatabaseFolderData();
				data.setFolderName(folders.get(i).getFolder_name());
				data.setFolderLockedState(Integer.parseInt(folders.get(i).getFolder_locked()));
				data.setFolderServerId(Integer.parseInt(folders.get(i).getFolder_serverid()));
				data.setFolderSyncedState("updated");
				data.setFolderDate(folders.get(i).getFolder_date());
				data.setFolderDateTimestamp(folderDate);
				database.saveFolder(data);

				localFolderName=folders.get(i).getFolder_name();
				// Escape single quotes for the name lookup
				String escapedFolderName=localFolderName;
				// Each single quote is doubled before the lookup: it's becomes it''s.
				if(escapedFolderName.contains("'")){
					escapedFolderName=escapedFolderName.replace("'","''");
				}

				// The local id of the folder just saved is found again by its name.
				folderLocalId=database.getFolderLocalIdByName(escapedFolderName);
				

			}
			else{
				folderLocalId=localFoldersList.get(index).getFlocal_id();
			}

			// For loop to check whether note exists in device or not.... Add new note if not
			ArrayList<PojoSyncInnerNote> notes=folders.get(i).getNotes();

			if(notes.size()>0){

				for(int j=0;j<notes.size();j++){
					boolean foundNote=false;

					// notesList was read once before the folder loop, so notes saved during this
					// call are not in it.
					if(notesList.size()>0){
						for(int k=0;k<notesList.size();k++){
							// Only local notes with a positive server id can match; a note that
							// already exists is left untouched.
							if(notesList.get(k).getNserver_id()>0 && String.valueOf(notesList.get(k).getNserver_id()).equals(notes.get(j).getNote_serverid())){
								foundNote=true;
								break;
							}
						}
					}

					if(!foundNote){

						tags="";
						imageUrls="";
						reminderValue="";

						ArrayList<PojoSyncInnerNoteTag> tagList=notes.get(j).getSync_tag();
						if(tagList!=null && tagList.size()>0){
							for(int jj=0;jj<tagList.size();jj++){
								tags+=tagList.get(jj).getSync_tag_name()+",";
							}
							if(tags.length()>0)
								tags=tags.substring(0, tags.length()-1);
						}
						
						images=notes.get(j).getNote_images();
						if(images!=null && images.size()>0){
							imageUrls="";
							for(int k=0;k<images.size();k++){
								try {
									imageUrls+=URLDecoder.decode(images.get(k).getNote_image_url(),"UTF-8")+",";
								} catch (UnsupportedEncodingException e) {
									Logger.log(getClass().getSimpleName()+" syncDataAdd",e.toString());
								}
							}
							if(imageUrls.length()>0)
								imageUrls=imageUrls.substring(0, imageUrls.length()-1);
						}
						
						
						if(!TextUtils.isEmpty(notes.get(j).getNote_reminder())){
							reminderValue=notes.get(j).getNote_reminder();
							// A reminder at or before now is dropped before saving, so only future
							// reminders are stored and scheduled.
							if(Double.parseDouble(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, reminderValue))<=DateUtils.currentSeconds().longValue())
								reminderValue="";
						}
						saveSyncedNote(folderLocalId, notes.get(j), tags, imageUrls, reminderValue);
						// The note's local id is known only after saveNote, so it is looked up by
						// server id before the reminder is scheduled with action "set".
						if(!TextUtils.isEmpty(reminderValue)){
							noteLocalId=database.getNoteLocalIdFromServerId(notes.get(j).getNote_serverid());
							scheduleReminderIfFuture(reminderValue, noteLocalId, Integer.parseInt(notes.get(j).getNote_serverid()), folderLocalId, notes.get(j).getNote_type(), "set",localFolderName,tags);
						}
					}
				}
			}
		}
	}

	/**
	 * Saves one server note into the given folder, marked "updated", with no deleted images and
	 * the new-image flag set to "0". An empty description becomes "" and an empty colour becomes
	 * "white".
	 */
	private void saveSyncedNote(int folder_local_id,PojoSyncInnerNote note,String tags,String imageUrls,String reminder){
		PojoDatabaseNoteData noteData=new PojoDatabaseNoteData();
		noteData.setNoteReminder(reminder);
		noteData.setNoteTags(tags);
		noteData.setFolderLocalId(folder_local_id);
		noteData.setFolderLocalIdNew(folder_local_id);
		noteData.setIsNewImagePresent("0");
		noteData.setNoteDate(note.getNote_date());
		noteData.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, note.getNote_date()));
		noteData.setNoteDescription(!TextUtils.isEmpty(note.getNote_description())?note.getNote_description():"");
		noteData.setNoteImages(imageUrls);
		noteData.setNoteImagesDeleted("");
		noteData.setNoteLocalId(0);
		noteData.setNoteLockedState(Integer.parseInt(note.getNote_locked()));
		noteData.setNoteServerId(Integer.parseInt(note.getNote_serverid()));
		noteData.setNoteSyncedState("updated");
		noteData.setNoteTextColor(!TextUtils.isEmpty(note.getNote_bgcolor())?note.getNote_bgcolor():"white");
		noteData.setNoteTextSize(note.getNote_textsize());
		noteData.setNoteTitle(note.getNote_title());
		noteData.setNoteType(note.getNote_type());

		database.saveNote(noteData);
	}
	
	/**
	 * Marks a note's reminder change for the next sync: "toupdate" when the note already has a
	 * server id, "add" when it does not.
	 */
	private void queueSyncRecord(int noteId,int noteServerId,String date,int reminderId,String localReminderDate,String timeStamp){

		String syncState="";
		if(noteServerId>0)
			syncState="toupdate";
		else
			syncState="add";
		
		database.updateNoteReminder(noteId, date, String.valueOf(reminderId), syncState,localReminderDate,timeStamp);
	}

	/**
	 * Deletes the folders and notes whose server ids the server reports as removed. Each
	 * comma-separated id is checked against the server ids currently on the device, and only
	 * matches are deleted.
	 */
	private void applyDeletions(PojoSyncDelete deleted_items){

		// Delete requested folders and notes

		ArrayList<PojoFolderDetail> localFoldersList=database.getFolders(prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent"));
		ArrayList<String> folderServerIds=new ArrayList<String>();

		if(localFoldersList!=null && localFoldersList.size()>0){
			for(int server_id=0;server_id<localFoldersList.size();server_id++){
				folderServerIds.add(String.valueOf(localFoldersList.get(server_id).getFserver_id()));
			}
		}

		ArrayList<PojoNoteDetail> notesList=database.getAllNotes();
		ArrayList<String> noteserverIds=new ArrayList<String>();
		if(notesList!=null && notesList.size()>0){
			for(int server_id=0;server_id<notesList.size();server_id++){
				noteserverIds.add(String.valueOf(notesList.get(server_id).getNserver_id()));
			}
		}

		if(!TextUtils.isEmpty(deleted_items.getDeleted_folder_id())){
			ArrayList<String> folderServerDeletedIds=new ArrayList<String>(Arrays.asList(deleted_items.getDeleted_folder_id().split(",")));
			String localDeletedFolderId="";
			if(folderServerDeletedIds.size()>0){
				for(int loopi=0;loopi<folderServerDeletedIds.size();loopi++){
					// Ids unknown on this device are ignored; comparisons are exact strings, so an
					// id with spaces around it does not match.
					if(folderServerIds.contains(folderServerDeletedIds.get(loopi))){
						localDeletedFolderId=database.getFolderLocalIdFromServerId(folderServerDeletedIds.get(loopi));
						database.deleteFolder(Integer.parseInt(localDeletedFolderId));
					}
				}
			}
		}

		if(!TextUtils.isEmpty(deleted_items.getDeleted_notes_id())){
			ArrayList<String> noteServerDeletedIds=new ArrayList<String>(Arrays.asList(deleted_items.getDeleted_notes_id().split(",")));
			ArrayList<Integer> localDeletedNoteId;
			if(noteServerDeletedIds.size()>0){
				for(int loopi=0;loopi<noteServerDeletedIds.size();loopi++){
					if(noteserverIds.contains(noteServerDeletedIds.get(loopi))){
						localDeletedNoteId=database.getNoteIdsFromServerId(noteServerDeletedIds.get(loopi));
						if(localDeletedNoteId!=null && localDeletedNoteId.size()>0){
							// Index 0 from getNoteIdsFromServerId is the note local id, as in
							// applyUpdatedFolders.
							database.deleteNote(localDeletedNoteId.get(0));
						}
					}
				}
			}
		}
	}

	/**
	 * Joins the server ids of locally deleted notes with commas: ids 4 and 9 give "4,9". Returns
	 * "" when there are none.
	 */
	private String buildDeletedNoteIds(){

		String deletedNotes="";

		ArrayList<PojoDeletedNoteIds> deletedNoteIds=database.getDeletedNoteIds();

		if(deletedNoteIds!=null && deletedNoteIds.size()>0){
			for(int i=0;i<deletedNoteIds.size();i++){
				deletedNotes+=String.valueOf(deletedNoteIds.get(i).getNserver_id())+",";
			}
			if(deletedNotes.length()>0)
				deletedNotes=deletedNotes.substring(0, deletedNotes.length()-1);
		}
		return deletedNotes;
	}

	/**
	 * Same as buildDeletedNoteIds, for deleted folders.
	 */
	private String buildDeletedFolderIds(){
		String deletedFolders="";

		ArrayList<PojoDeletedFolderIds> deletedFolderIds=database.getDeletedFolderIds();

		if(deletedFolderIds!=null && deletedFolderIds.size()>0){
			for(int i=0;i<deletedFolderIds.size();i++){
				deletedFolders+=String.valueOf(deletedFolderIds.get(i).getFserver_id())+",";
			}
			if(deletedFolders.length()>0)
				deletedFolders=deletedFolders.substring(0, deletedFolders.length()-1);
		}
		return deletedFolders;
	}
	
	/**
	 * Removes a note's reminder: deletes its reminder row, cancels the alarm found from the note
	 * id and reminder id, and marks the cleared reminder for the next sync.
	 */
	public void cancelReminder(Context context,int noteId,int serverId,int reminderId){
		database.deleteNoteFromReminders(String.valueOf(noteId));
		// Same concatenation as scheduleReminderAlarm: note 12 with reminder 3 gives request code
		// 123.
		int requestCode=(int)Long.parseLong(String.valueOf(noteId)+String.valueOf(reminderId));
		
		// The intent has no extras; PendingIntent matching ignores extras, so the same target
		// class and request code find the alarm set in scheduleReminderAlarm.
		Intent myIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent=PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT|2);
		AlarmManager alarmManager=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		// Cancel alarm
		if(pendingIntent!=null){
			// Both the alarm and the PendingIntent itself are cancelled.
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
			
			// Queue for sync
			Calendar cal=Calendar.getInstance();

			SimpleDateFormat showFormat=new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a",getResources().getConfiguration().locale);
			String currentReminderDate=showFormat.format(cal.getTime());
			String reminderState="";
			
			if(serverId>0)
				reminderState="toupdate";
			else
				reminderState="add";
			
			// The current time becomes the reminder change date and timestamp, and the state is
			// "toupdate" for a note with a server id or "add" otherwise, so the next sync sends
			// the removal.
			database.clearNoteReminder(noteId, reminderState,currentReminderDate,DateUtils.dateToTimestamp(getResources().getConfiguration().locale, currentReminderDate));
		}
	}

	/**
	 * Parses date with the pattern "MMMM dd, yyyy hh:mm:ss a" in the device locale, splits it into
	 * year, month, day, hour and minute, and schedules the alarm with alarmCount as the reminder
	 * id. Action "set" schedules directly; any other action first cancels the reminder alarmCount
	 * minus one when that is above 0. A parse failure or a non-numeric count is logged and nothing
	 * is scheduled.
	 */
	public void parseAndScheduleReminder(Context context,String date,int note_local_id,int note_server_id,String alarmCount,String action,String note_type,int folder_local_id,String folderName,String tags,String localReminderDate,String localReminderTimestamp )
	{
		SimpleDateFormat showFormat=new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a",getResources().getConfiguration().locale);
		SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy",getResources().getConfiguration().locale);
		SimpleDateFormat monthFormat=new SimpleDateFormat("M",getResources().getConfiguration().locale);
		SimpleDateFormat dateFormat=new SimpleDateFormat("d",getResources().getConfiguration().locale);
		SimpleDateFormat hourFormat=new SimpleDateFormat("H",getResources().getConfiguration().locale);
		SimpleDateFormat minFormat=new SimpleDateFormat("m",getResources().getConfiguration().locale);

		try {
			Date parsedDate=showFormat.parse(date);

			if(action.equals("set")){
				// "M" gives the month as 1 to 12, so 1 is subtracted for Calendar's zero-based
				// months; "H" gives the hour from 0 to 23, as HOUR_OF_DAY expects.
				scheduleReminderAlarm(context,note_local_id,note_server_id,date, Integer.parseInt(yearFormat.format(parsedDate)), Integer.parseInt(monthFormat.format(parsedDate))-1, Integer.parseInt(dateFormat.format(parsedDate)), Integer.parseInt(hourFormat.format(parsedDate)), Integer.parseInt(minFormat.format(parsedDate)), Integer.parseInt(alarmCount), note_type,folder_local_id,folderName,tags,localReminderDate,localReminderTimestamp);
			}
			else{
				// With alarmCount "3", reminder 2 is cancelled first; with "1", nothing is
				// cancelled.
				if(Integer.parseInt(alarmCount)-1>0)
					cancelReminder(context, note_local_id,note_server_id,Integer.parseInt(alarmCount)-1);
				
				scheduleReminderAlarm(context,note_local_id,note_server_id,date, Integer.parseInt(yearFormat.format(parsedDate)), Integer.parseInt(monthFormat.format(parsedDate))-1, Integer.parseInt(dateFormat.format(parsedDate)), Integer.parseInt(hourFormat.format(parsedDate)), Integer.parseInt(minFormat.format(parsedDate)), Integer.parseInt(alarmCount), note_type,folder_local_id,folderName,tags,localReminderDate,localReminderTimestamp);	
			}

		} catch (Exception e) {
			Logger.log(this.getClass().getSimpleName()+" parseReminder",e.toString());
		}
	}

	/**
	 * Passes category, action and label as one event to the tracker obtained for
	 * AnalyticsTarget.APP.
	 */
	public void trackEvent(String category,String action,String label){
		AnalyticsTrackers.getInstance2().getTracker(AnalyticsTarget.APP).a(new p().a(category).b(action).c(label).a());
	}
	
	/**
	 * Form-encodes in UTF-8, so a space becomes "+" and "&" becomes "%26". If encoding throws, the
	 * input is returned unchanged.
	 */
	private String encodeUrl(String stringToEncode){
		try {
			stringToEncode=URLEncoder.encode(stringToEncode, "UTF-8");
		} catch (Exception e) {
			Logger.log(getClass().getSimpleName()+" encodedString", e.toString());
		}
		
		return stringToEncode;
	}
	
	public ServerApi getApiService(){
		return apiService;
	}
	
	/**
	 * Sets up everything the sync methods rely on: the REST service, the open database in the
	 * static field, the shared preferences and the image directory path.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The endpoint comes from a JVM system property when one is set, and from the built-in
		// default otherwise.
		RestAdapter restAdapter = new RestAdapter.Builder()
	    .setEndpoint(System.getProperty("belririo.endpoint", "http://apps.vendor.example/notes/index.php/webserviceV6"))
	    .build();
		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
		apiService = restAdapter.create(ServerApi.class);
		
		AnalyticsTrackers.initialize2(this);
		
		// The database is opened for writing once here and stays open for the life of the
		// application object.
		database=new NoteDatabase(this);
		database.openWritableDatabase();

		prefs=getSharedPreferences(getString(R.string.pref_SharedPref), Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		prefsEditor.apply();

		// getDir creates the private directory if it does not exist; its absolute path is
		// published through AppConstants for other code.
		AppConstants.imageDir=new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE).getAbsolutePath();
	}
	
	/**
	 * Resets the saved screen to the splash header value, then closes the database and clears the
	 * static reference.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		prefsEditor.putString(getResources().getString(R.string.pref_currentClass), getResources().getString(R.string.header_splash)).apply();
		database.close();
		database=null;
	}
	
	/**
	 * Returns null before onCreate and after onTerminate.
	 */
	public static NoteDatabase getDatabase(){
		return database;
	}
	
	/**
	 * Rebuilds imageSyncList from the notes that still have images to send, each as an "image"
	 * sync carrying that note's synced state, and starts the first one.
	 */
	private void loadPendingImages(){
		imageSyncList=new ArrayList<PojoSyncImageData>();
		imageSyncIndex=0;
		
		ArrayList<PojoSyncRequestLocalIds> pendingNotes;
		
		pendingNotes=database.getNotesToSyncWithImage();
		
		if(pendingNotes!=null && pendingNotes.size()>0){
			ArrayList<PojoSyncImageData> imageArray=new ArrayList<PojoSyncImageData>();
			for(int i=0;i<pendingNotes.size();i++){
				PojoSyncImageData data=new PojoSyncImageData();
				data.setFolderLocalId(pendingNotes.get(i).getFolderLocalId());
				data.setNoteImageFiles(pendingNotes.get(i).getNoteImageFiles());
				data.setNoteLocalId(pendingNotes.get(i).getNoteLocalId());
				data.setSyncType("image");
				data.setIsWithImage(false);

				// States other than "add" and "toupdate" leave the synced state unset on the
				// entry.
				if(pendingNotes.get(i).getNoteSyncedState().equalsIgnoreCase("add")){
					data.setSyncedState("add");
				}
				else if(pendingNotes.get(i).getNoteSyncedState().equalsIgnoreCase("toupdate")){
					data.setSyncedState("toupdate");
				}
				imageArray.add(data);
			}
			imageSyncList.addAll(imageArray);
			
			// Only the entry at index 0 is started here, with isWithImage false, so when it
			// finishes onSyncFinished does not call this method again.
			startSyncTask(imageSyncList.get(imageSyncIndex).getSyncType(), imageSyncList.get(imageSyncIndex).getSyncedState(), imageSyncList.get(imageSyncIndex).getNoteLocalId(), imageSyncList.get(imageSyncIndex).getFolderLocalId(), imageSyncList.get(imageSyncIndex).getNoteImageFiles(), imageSyncList.get(imageSyncIndex).isWithImage());
		}
	}
	
	/**
	 * Chooses how to sync from four pending counts of added and updated notes, with and without
	 * images.
	 */
	public void scheduleSyncIfNeeded(){
		int addContentCountWithImages=database.countAddNoteWithImage();
		int updateContentCountWithImage=database.countUpdateNoteWithImage();
		int addContentCountWithoutImages=database.countAddNoteWithoutImage();
		int updateContentCountWithoutImage=database.countUpdateNoteWithoutImage();
		
		if(addContentCountWithoutImages>0 || updateContentCountWithoutImage>0 || addContentCountWithImages>0 || updateContentCountWithImage>0){
			
			if(addContentCountWithImages>0 || updateContentCountWithImage>0){ // Notes with images are pending

				// With both kinds pending, a simple sync runs first with isWithImage true, and
				// onSyncFinished then calls loadPendingImages.
				if(addContentCountWithoutImages>0 || updateContentCountWithoutImage>0){
					startSyncTask("simple","",0,0,"",true);
				}
				else{ // These all should be with images
					// If getNotesToSyncWithImage returns nothing, no sync starts on this path.
					loadPendingImages();
				}
			}
			else{ // These should sync without images
				// Whenever no notes with images are pending, this branch and the one below start
				// the same simple sync.
				startSyncTask("simple","",0,0,"",false);
			}
		}
		else{ // Nothing pending locally
			// A simple sync still runs with nothing pending, so changes made on the server are
			// fetched.
			startSyncTask("simple","",0,0,"",false);
		}
	}
}
