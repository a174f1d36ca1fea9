/*
 * Handles the Done or Enter action on the unlock PIN field. A four-character entry that matches
 * the stored password, ignoring case, clears the error and passes the unlock on, then closes the
 * screen. The unlock type and component pick whether that goes out as a package-limited broadcast
 * or as a static callback on ActivityUnlock. Wrong, empty or short entries keep the screen open
 * and show a matching error under the field.
 */
package com.belririo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belririo.util.AppUtils;

class UnlockPinEditorListener implements TextView.OnEditorActionListener {

    final ActivityUnlock activity;

    UnlockPinEditorListener(final ActivityUnlock ctx) {
        activity = ctx;
    }

    /**
     * Returns true for Enter or Done, so the key is consumed even when the PIN is rejected. Other
     * actions return false and keep their default handling. A keyboard's Enter key comes here when
     * pressed and again when released; only the press counts, so it hands the result on once.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // If enter was pressed or actionDone...
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                && ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE))) {
            // Validate the PIN Edit Text And Show Message Accordingly
            // Get the String...
            int dummyLen = activity.pinEditText.getText().toString().length();

            // Length is taken on the raw text, while the compared value below is trimmed. Only
            // exactly 4 reaches the check, lengths 0 and 1 to 3 get their own messages, and any
            // greater length changes nothing on screen.
            if (dummyLen == 4) {
                // Hide the keyboard...
                AppUtils.hideKeyboard(activity);
                // The check uses equalsIgnoreCase, so letters would match in either case; an
                // all-digit PIN compares as plain equality.
                String pinEntered = activity.pinEditText.getText().toString().trim();

                // Validate the PIN...
                if (pinEntered.equalsIgnoreCase(activity.password)) {
                    activity.errorText.setVisibility(View.GONE);
                    activity.pinEditText.setBackgroundResource(R.drawable.edittext_baseline_nonerror);

                    // The unlock type is compared with the same header strings used as the
                    // unlockType extra, such as header_unlockNote for note deletes, so folder and
                    // note unlocks pick from separate component lists.
                    if (activity.unlockType.equalsIgnoreCase(activity.getResources().getString(R.string.header_unlockFolder))) {
                        if (activity.unlockComponent.equalsIgnoreCase("deleteFolder")) {
                            // setPackage limits the broadcast to components in this app's package,
                            // which receive the folder and server ids.
                            Intent intent = new Intent("unlockFLFolderDelete");
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("folderId", activity.folderId);
                            intent.putExtra("folderServerId", activity.serverId);
                            activity.sendBroadcast(intent);
                        } else if (activity.unlockComponent.equalsIgnoreCase("openFolder")) {
                            Intent intent = new Intent("unlockFLFolder");
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("folderId", activity.folderId);
                            intent.putExtra("folderName", activity.folderName);
                            activity.sendBroadcast(intent);
                        } else if (activity.unlockComponent.equalsIgnoreCase("folderinfo")) {
                            Intent intent = new Intent("unlockFolderInfo");
                            intent.setPackage(activity.getPackageName());
                            activity.sendBroadcast(intent);
                        } else if (activity.unlockComponent.equalsIgnoreCase("unlockNotePopupFolder")) {
                            // Folder popup unlocks skip broadcasts and call the static callback
                            // directly with the folder id; it must have been set before this
                            // screen opened.
                            ActivityUnlock.imageUnlockCallback.onValueChanged(activity.folderId);
                        }
                    } else if (activity.unlockType.equalsIgnoreCase(activity.getResources().getString(R.string.header_unlockNote))) {
                            if (activity.unlockComponent.equalsIgnoreCase("deleteNote")) {
                                // The delete path hands the local and server ids back through the
                                // callback registered by whoever opened this screen for a delete.
                                ActivityUnlock.pinUnlockCallback.onPairChanged(activity.noteId, activity.noteServerId);
                            } else if (activity.unlockComponent.equalsIgnoreCase("unlockNoteEdit")) {
                                ActivityUnlock.folderUnlockCallback.onAction();
                            } else if (activity.unlockComponent.equalsIgnoreCase("openNote")) {
                                ActivityUnlock.noteUnlockCallback.onResult(activity.noteId, activity.folderId, activity.noteType);
                            } else if (activity.unlockComponent.equalsIgnoreCase("noteReminder")) {
                                // Reminder unlocks carry every field UnlockReminderReceiver reads,
                                // including the reminder type that picks between removing the
                                // reminder and opening the date picker.
                                Intent intent = new Intent("unlockNoteReminder");
                                intent.setPackage(activity.getPackageName());
                                intent.putExtra("unlockNoteId", activity.noteId);
                                intent.putExtra("unlockNoteServerId", activity.noteServerId);
                                intent.putExtra("unlockNoteReminder", activity.noteReminder);
                                intent.putExtra("unlockNoteReminderType", activity.noteReminderType);
                                intent.putExtra("unlockNoteType", activity.noteType);
                                intent.putExtra("unlockNoteFolderId", activity.folderId);
                                intent.putExtra("unlockNoteTags", activity.noteTags);
                                activity.sendBroadcast(intent);
                            } else if (activity.unlockComponent.equalsIgnoreCase("noteShortcut")) {
                                // Shortcut unlocks send just the fields UnlockNoteReceiver uses to
                                // build its partial note.
                                Intent intent = new Intent("unlockNoteShortcut");
                                intent.setPackage(activity.getPackageName());
                                intent.putExtra("unlockNoteId", activity.noteId);
                                intent.putExtra("unlockNoteType", activity.noteType);
                                intent.putExtra("unlockNoteFolderId", activity.folderId);
                                intent.putExtra("unlockNoteTitle", activity.noteTitle);
                                intent.putExtra("unlockNoteImages", activity.noteImages);
                                activity.sendBroadcast(intent);
                            }
                    }

                    // The screen closes only on a correct PIN, after the matching action has been
                    // sent; an unknown type or component still closes it with nothing sent.
                    activity.finish();
                } else {
                    // A wrong PIN leaves the typed text in place and marks the field with the
                    // error background.
                    activity.pinEditText.setBackgroundResource(R.drawable.edittext_baseline_error);
                    activity.errorText.setText(activity.getResources().getString(R.string.unlock_wrongpin));
                    activity.errorText.setVisibility(View.VISIBLE);
                }
            } else if (dummyLen == 0) {
                // Nothing typed gets the prompt text rather than a length error.
                activity.pinEditText.setBackgroundResource(R.drawable.edittext_baseline_error);
                activity.errorText.setText(activity.getResources().getString(R.string.unlock_text));
                activity.errorText.setVisibility(View.VISIBLE);
            } else if ((dummyLen > 0) && (dummyLen < 4)) {
                activity.pinEditText.setBackgroundResource(R.drawable.edittext_baseline_error);
                activity.errorText.setText(activity.getResources().getString(R.string.unlock_pinlength));
                activity.errorText.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }
}
