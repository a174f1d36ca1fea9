package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belririo.util.AppUtils;
import com.belririo.util.Logger;

/**
 * "Rate now" button of the rate prompt. It stores the opt-out so the prompt is not shown again,
 * opens the app's store page and closes the dialog.
 */
class RateNowListener implements DialogInterface.OnClickListener {

    final ActivityFolderList folderList;

    RateNowListener(ActivityFolderList folderList) {
        this.folderList = folderList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        folderList.prefsEditor.putBoolean(folderList.getResources().getString(R.string.pref_rate_app_optout), true).apply();
        try {
            folderList.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + folderList.getPackageName())),
                    folderList.getResources().getString(R.string.notelist_overflow_ratethisapp)));
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " onClick", e.toString());
            AppUtils.showSnackbar(folderList.coordinatorLayout, folderList.getResources().getString(R.string.notelist_overflow_noapptoshare));
        }
        dialog.dismiss();
    }
}
