package com.brarilio.doctor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brarilio.doctor.ui.activity.main.LoginActivity_;
import com.brarilio.doctor.util.UserShare_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EApplication;

/**
 * The application: keeps the open screens so that a lost session or a logout can close them and
 * return to the login screen.
 */
@EApplication
public class App extends Application {
    private static Context appContext;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen and opens the login screen.
     */
    public static void toLogin(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        LoginActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    /**
     * Forgets the saved password and token, keeping the mobile, then returns to login.
     */
    public static void exitLogin(Context context) {
        UserShare_ userShare = new UserShare_(context);
        userShare.edit().pwd().remove().token().remove().apply();
        toLogin(context);
    }
}
