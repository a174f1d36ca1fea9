/*
 * Handles the sort-by screen, hiding the soft keyboard first on every click. Cancel closes the
 * screen. Choosing recent or title sort, when it isn't already the current sort, logs an analytics
 * event, records the new sortState and applies the sort with "update".
 */
package com.belririo;

import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class SortByClickListener implements View.OnClickListener {

    final ActivitySortBy sortByActivity;

    SortByClickListener(ActivitySortBy parentActivity) {
        sortByActivity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(sortByActivity); // Hide the soft keyboard
        if (v == sortByActivity.cancelText) {
            sortByActivity.finish();
        } else if (v == sortByActivity.recentLayout) {
            // The comparison ignores case, so tapping the option already selected (for example
            // "recent" while sortState is "Recent") does nothing and logs nothing.
            if(!sortByActivity.sortState.equalsIgnoreCase("recent")) {
                // GOOGLE ANALYTICS EVENT TRACKING
                MyApplication myApplication = (MyApplication) sortByActivity.getApplicationContext();
                String eventLabel = sortByActivity.getResources().getString(R.string.ga_sortby_popup_recently_label);
                String eventAction = sortByActivity.getResources().getString(R.string.ga_sortby_popup_recently_action);
                // The category comes from analyticsLabel rather than from a fixed string.
                myApplication.trackEvent(sortByActivity.analyticsLabel,eventAction,eventLabel);

                sortByActivity.sortState = "recent";
                // onTagClick applies the recent sort; applyTitleSort below applies the title sort.
                // Both get "update".
                sortByActivity.onTagClick("update");
            }
        } else if (v == sortByActivity.titleLayout) {
            if(!sortByActivity.sortState.equalsIgnoreCase("title")) {
                // GOOGLE ANALYTICS EVENT TRACKING
                MyApplication myApplication = (MyApplication) sortByActivity.getApplicationContext();
                // When sortFrom is "folderList" (in any case), the event uses the folder-name
                // strings; any other value uses the title strings.
                if(sortByActivity.sortFrom.equalsIgnoreCase("folderList")) {
                    String eventLabel = sortByActivity.getResources().getString(R.string.hint_folder_name);
                    String eventAction = sortByActivity.getResources().getString(R.string.ga_sortby_popup_fname_action);
                    myApplication.trackEvent(sortByActivity.analyticsLabel,eventAction,eventLabel);
                } else {
                    String eventLabel = sortByActivity.getResources().getString(R.string.ga_sortby_popup_title_label);
                    String eventAction = sortByActivity.getResources().getString(R.string.ga_sortby_popup_title_action);
                    myApplication.trackEvent(sortByActivity.analyticsLabel,eventAction,eventLabel);
                }

                // sortState is updated before the sort call in both branches, so a second tap on
                // the same option is ignored.
                sortByActivity.sortState = "title";
                sortByActivity.applyTitleSort("update");
            }
        }
    }
}
