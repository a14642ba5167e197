/*
 * Singleton that keeps the Application passed to init. Through lifecycle callbacks it also keeps a
 * list of live activities, with the most recently resumed one last. Created and started activities
 * are added once, resumed ones are moved to the end and destroyed ones are dropped. The ready flag
 * is only stored and returned.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application and tracks the live activities, the last resumed one on top.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    private static final AppContext INSTANCE = new AppContext();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private boolean ready;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** Called from every activity's creation; registers the callbacks once per Application. */
    public void init(Application app) {
        // Passing the same Application again does nothing, so the callbacks stay registered once
        // however many activities call init.
        if (application == app) return;
        if (application != null) application.unregisterActivityLifecycleCallbacks(this);
        // Activities of the previous Application no longer get callbacks, so the list starts over.
        activities.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() {
        return application;
    }

    public Activity getTopActivity() {
        // Null before any activity has been tracked.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public List<Activity> getActivities() {
        // Returns a copy, so callers can iterate it while callbacks change the list.
        return new ArrayList<>(activities);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps each activity once, since onActivityStarted may add the same
        // one.
        if (!activities.contains(activity)) activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The activity whose creation called init is registered too late for onActivityCreated.
        if (!activities.contains(activity)) activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing and then adding moves the activity to the end: with [A, B], resuming A gives
        // [B, A].
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
