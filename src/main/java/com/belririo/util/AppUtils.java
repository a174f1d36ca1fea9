/*
 * Static helpers for screens. They hide the soft keyboard, show toasts and snackbars, and open a
 * URL in another app. They also check for cameras, test email format and compare two image lists
 * by their names.
 */
package com.belririo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belririo.pojo.PojoNoteImageManipulations;

import java.util.ArrayList;
import java.util.Collections;

public class AppUtils {

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the focused view's window token, so when no view has focus the keyboard is left
            // as it is. Failures are logged, not thrown.
            if (activity.getCurrentFocus() != null) {
                IBinder binder = activity.getCurrentFocus().getWindowToken();
                if (binder != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                }
            }
        } catch (Exception e) {
            Logger.log(activity.getClass().getSimpleName() + " hideKeyBoard",
                    e.toString());
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showSnackbar(View containerView, String text) {
        Snackbar.make(containerView, text, Snackbar.LENGTH_LONG).show();
    }

    public static void openUrl(String url, Context context) {
        Uri uri = Uri.parse(url);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent. If no app resolves
        // the URI, the method does nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only if a camera feature is declared and the Camera API also reports at least
     * one camera.
     */
    public static boolean hasCamera(PackageManager packageManager) {
        return (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                && Camera.getNumberOfCameras() > 0;
    }

    /**
     * The test is inverted: it returns true when the string does not match Android's email
     * pattern.
     */
    public static boolean isNotValidEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Compares the image names as multisets, ignoring order. After both lists are sorted, [b, a]
     * equals [a, b], but [a, a] against [a, b] stays false because duplicates are counted.
     */
    public static boolean hasSameImageNames(ArrayList<PojoNoteImageManipulations> list1, ArrayList<PojoNoteImageManipulations> list2) {
        ArrayList<String> arrayList1 = new ArrayList<>();
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (int i = 0; i < list1.size(); i++) {
            arrayList1.add(list1.get(i).getImageName());
        }
        for (int i = 0; i < list2.size(); i++) {
            arrayList2.add(list2.get(i).getImageName());
        }
        boolean isSameImageNames = false;
        // Lists of different lengths return false without being sorted.
        if (arrayList1.size() == arrayList2.size()) {
            ArrayList<String> arrayList1New = new ArrayList<>(arrayList1);
            ArrayList<String> arrayList2New = new ArrayList<>(arrayList2);
            Collections.sort(arrayList1New);
            Collections.sort(arrayList2New);
            isSameImageNames = arrayList1New.equals(arrayList2New);
        }
        return isSameImageNames;
    }

    public static boolean hasBackCamera(PackageManager packageManager) {
        boolean hasBackCamera = false;
        boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (hasCamera) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Checks every camera, and any back-facing one sets the result. With no camera feature
            // or no back camera, the result stays false.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    hasBackCamera = true;
                }
            }
        }
        return hasBackCamera;
    }

}
