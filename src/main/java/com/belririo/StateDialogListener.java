package com.belririo;

import android.content.DialogInterface;

import com.belririo.pojo.PojoAlreadyReg;

/**
 * Picks the next step from the three registration flags, compared case-insensitively with "true"
 * and "false". Any other combination, including all false, only dismisses. The flags must be
 * non-null.
 */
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
        // Email only, no password: continue with the email, and the mobile value is cleared.
        if (activity.mobileRegistered.equalsIgnoreCase("false")&& activity.emailRegistered.equalsIgnoreCase("true")&& activity.passwordRegistered.equalsIgnoreCase("false")) {
            activity.mobileValue="";
            activity.emailValue=activity.emailRegistered;
            activity.continueWithEmail();

        }else if (activity.mobileRegistered.equalsIgnoreCase("true") && activity.emailRegistered.equalsIgnoreCase("false")&& activity.passwordRegistered.equalsIgnoreCase("false")) {

            // Mobile only, no password: open the email dialog with false. The password case below
            // passes true.
            activity.mobileValue=activity.mobileRegistered;
            activity.emailValue="";

            activity.showEmailDialog(false);



        }else if (activity.mobileRegistered.equalsIgnoreCase("true") && activity.emailRegistered.equalsIgnoreCase("true")&& activity.passwordRegistered.equalsIgnoreCase("false")) {
            // Both registered, no password: continue with both values.
            activity.mobileValue=activity.mobileRegistered;
            activity.emailValue=activity.emailRegistered;
            activity.continueWithBoth();


        }else if (activity.mobileRegistered.equalsIgnoreCase("false")&& activity.emailRegistered.equalsIgnoreCase("true")&& activity.passwordRegistered.equalsIgnoreCase("true")) {
            // Email with password: ask for the password, showing the server's email hint.
            activity.mobileValue="";
            activity.emailValue=activity.emailRegistered;
            activity.showPasswordDialog(reg.getEmail_hint());


        }else if (activity.mobileRegistered.equalsIgnoreCase("true") && activity.emailRegistered.equalsIgnoreCase("false")&& activity.passwordRegistered.equalsIgnoreCase("true")) {

            activity.mobileValue=activity.mobileRegistered;
            activity.emailValue="";
            activity.showEmailDialog(true);



        }else if (activity.mobileRegistered.equalsIgnoreCase("true") && activity.emailRegistered.equalsIgnoreCase("true")&& activity.passwordRegistered.equalsIgnoreCase("true")) {
            // All three registered: no values are set, and the server message is shown as an
            // alert.
            activity.showAlert(activity.getString(R.string.msg_alert),reg.getMessage());


        }
    }
}
