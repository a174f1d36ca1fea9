/*
 * Click handler for the already-registered screen: while registering is false it hides the
 * keyboard, and a tap on alreadyRegisteredText submits the form; every click is ignored while
 * registering is true.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class AlreadyRegisteredClickListener implements View.OnClickListener{

    final ActivityAlreadyRegistered activity;

    AlreadyRegisteredClickListener(ActivityAlreadyRegistered activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(!activity.registering) {
            AppUtils.hideKeyboard(activity);
            if (v == activity.alreadyRegisteredText) {
                activity.submitForm();
            }
        }
    }
}
