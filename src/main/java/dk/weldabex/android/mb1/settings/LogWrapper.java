/*
 * Gates android.util.Log calls behind two manifest meta-data flags, doLog and devMode, which
 * initLogger reads. Until initLogger has run, doLog and isDevMode both report false and each call
 * logs a warning. Every d, i, e and w overload forwards to Log only when doLog reports true.
 */
package dk.weldabex.android.mb1.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class LogWrapper {
    private static Boolean bolDoLog = null;
    private static Boolean devModeEnabled=null;

    public static void initLogger(Context ctx) {
        // Setting false before the lookup means a failed lookup leaves logging off but marked as
        // initialized, so later calls stop warning.
        bolDoLog = false;
        Log.i("LogWrapper", "Instanciating logger");
        try {

            ApplicationInfo ai = ctx
                    .getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);


            Bundle aBundle =  ai.metaData;

            // Without a meta-data bundle, devModeEnabled stays null, so isDevMode keeps warning
            // and returning false.
            if (aBundle!=null){

                Log.d("LogWrapper","Meta data found");
                // A missing key counts as false.
                bolDoLog = aBundle.getBoolean("doLog", false);
                devModeEnabled =  aBundle.getBoolean("devMode", false);
            }
            Log.i("LogWrapper", "bolDoLog: [" + bolDoLog + "]");
        } catch (Exception e) {
            Log.e("LogWrapper", "Exception finding doLog in metadata", e);
        }
    }



    public static boolean isDevMode(){
        if (devModeEnabled ==null  ){
            Log.w("LogWrapper","Logger was not initialized, DEBUG_MODE == TRUE!");
            return false;
        }else{
            return devModeEnabled;
        }
    }

    public static void d(String tag, String msg) {
        if (doLog()){
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (doLog()){
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (doLog()){
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (doLog()){
            Log.i(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (doLog()){
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (doLog()){
            Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (doLog()){
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (doLog()){
            Log.w(tag, msg, tr);
        }
    }


    /**
     * Null means initLogger has not run yet. The warning itself goes straight to Log and is not
     * gated.
     */
    private static boolean doLog() {
        if (bolDoLog == null){
            Log.w("LogWrapper","Logger was not initialized. Please call initLogger method before using LogWrapper");
            return false;
        }else{
            return bolDoLog;
        }
    }


}
