package com.galrorio.app.radiomusics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

//this is a global class.you can use in any activities.
public class G extends Application {

    public static Context context;

    /**
     * This stays null until the first activity's onResume. Each screen sets itself there.
     */
    public static Activity currentActivity = null;

    public void onCreate(){
        super.onCreate();
        G.context = getApplicationContext();
    }
}
