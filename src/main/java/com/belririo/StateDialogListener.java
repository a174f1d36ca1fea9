/*
 * Dialog button handler that dismisses the dialog and then picks the next step from the activity's
 * three "true"/"false" change flags for mobile, email and device. It records which fields changed
 * in changedMobile and changedEmail and opens the matching change dialog. When all three flags are
 * true, it only shows the response's message.
 */
package com.belririo;

import android.content.DialogInterface;

import com.belririo.pojo.PojoAlreadyReg;

class StateDialogListener implements DialogInterface.OnClickListener {

    final ActivityAlreadyRegistered activity;
    final PojoAlreadyReg reg;

    StateDialogListener(ActivityAlreadyRegistered activity, PojoAlreadyReg reg) {
        this.activity = activity;
        this.reg = reg;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The flags are compared case-insensitively. Combinations not listed here, such as all
        // three false or only the device flag true, do nothing beyond the dismiss.
        if (activity.mobileChange.equalsIgnoreCase("false")&& activity.emailChange.equalsIgnoreCase("true")&& activity.deviceChange.equalsIgnoreCase("false")) {
            activity.changedMobile="";
            // changedEmail takes the flag string itself, "true" here, not an address.
            activity.changedEmail=activity.emailChange;
            activity.showEmailChangeDialog();

        }else if (activity.mobileChange.equalsIgnoreCase("true") && activity.emailChange.equalsIgnoreCase("false")&& activity.deviceChange.equalsIgnoreCase("false")) {

            activity.changedMobile=activity.mobileChange;
            activity.changedEmail="";

            activity.showMobileChangeDialog(false);



        }else if (activity.mobileChange.equalsIgnoreCase("true") && activity.emailChange.equalsIgnoreCase("true")&& activity.deviceChange.equalsIgnoreCase("false")) {
            activity.changedMobile=activity.mobileChange;
            activity.changedEmail=activity.emailChange;
            activity.showBothChangeDialog();


        }else if (activity.mobileChange.equalsIgnoreCase("false")&& activity.emailChange.equalsIgnoreCase("true")&& activity.deviceChange.equalsIgnoreCase("true")) {
            activity.changedMobile="";
            activity.changedEmail=activity.emailChange;
            activity.showEmailDeviceChangeDialog(reg.getEmail_hint());


        }else if (activity.mobileChange.equalsIgnoreCase("true") && activity.emailChange.equalsIgnoreCase("false")&& activity.deviceChange.equalsIgnoreCase("true")) {

            activity.changedMobile=activity.mobileChange;
            activity.changedEmail="";
            // The boolean passed to showMobileChangeDialog follows the device flag: true here and
            // false in the mobile-only branch.
            activity.showMobileChangeDialog(true);



        }else if (activity.mobileChange.equalsIgnoreCase("true") && activity.emailChange.equalsIgnoreCase("true")&& activity.deviceChange.equalsIgnoreCase("true")) {
            activity.showAlertDialog(activity.getString(R.string.msg_alert),reg.getMessage());


        }
    }
}
