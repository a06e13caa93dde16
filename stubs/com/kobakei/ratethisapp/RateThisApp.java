/*
 * Replacement for the rate-this-app library, which no package registry serves here: a small
 * working version of the two calls the app makes. Launches are counted in SharedPreferences, and
 * once the app has been launched 10 times over at least 7 days it asks the user to rate it.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    private static final String PREFS_NAME = "RateThisApp";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_STOP_ASKING = "stop_asking";
    private static final int MIN_LAUNCHES = 10;
    private static final long MIN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /** Records the first launch's time and counts this launch. */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_STOP_ASKING, false) || prefs.getInt(KEY_LAUNCHES, 0) < MIN_LAUNCHES
                || System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH, 0) < MIN_DAYS_MILLIS) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs(context).edit();
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // Later: the launches and days are counted again from the next start.
                    editor.remove(KEY_FIRST_LAUNCH).remove(KEY_LAUNCHES);
                } else {
                    editor.putBoolean(KEY_STOP_ASKING, true);
                }
                editor.apply();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                }
            }
        };
        // Fixed English text, where the library shows its own string resources.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it?")
                .setPositiveButton("Rate", listener)
                .setNeutralButton("Later", listener)
                .setNegativeButton("No, thanks", listener)
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
