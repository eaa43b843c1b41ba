/*
 * Starts either an activity or a helper class, chosen by a class name relative to the app's
 * package. An Activity subclass gets an intent with CLEAR_TOP, which is passed to LifecycleTracker
 * as a LaunchRequest after prepare(). Any other class is instantiated, and each of its declared
 * methods named runIntent is invoked with the calling activity. launchIntent sends a ready-made
 * intent down the same prepare-then-schedule path.
 */
package com.free.naghamatramadan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher
{
    public static void launchActivityByName(Activity activity, String className, String activityLabel)
    {
        String packageName = activity.getPackageName();
        // The name is always prefixed with the package and a dot, so className must be relative:
        // com.free.naghamatramadan plus "Audio72006" gives com.free.naghamatramadan.Audio72006,
        // while a name that is already qualified gets the package twice.
        String fullName = packageName + "." + className;
        try
        {
            Class targetClass = Class.forName(fullName);
            if (Activity.class.isAssignableFrom(targetClass))
            {
                Intent intent = new Intent(activity, targetClass);
                // CLEAR_TOP finishes any activities above an existing instance of the target in
                // the task, so that instance comes to the front instead of a new copy being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LifecycleTracker.prepare();
                LifecycleTracker.schedule(activity, new LaunchRequest(activity, intent));
                return;
            }
            // Not an activity: call its runIntent method instead
            Object instance = targetClass.newInstance();
            // Only methods declared on this class are searched, not inherited ones. A runIntent
            // that is not accessible throws IllegalAccessException, which leaves the loop through
            // the outer catch.
            for (Method method : targetClass.getDeclaredMethods())
            {
                if (!method.getName().equals("runIntent"))
                    continue;
                // An exception thrown inside runIntent is logged, and the loop carries on with the
                // next match.
                try
                {
                    method.invoke(instance, activity);
                }
                catch (InvocationTargetException invocationException)
                {
                    // getCause() logs the exception that runIntent itself threw, not the
                    // reflection wrapper around it.
                    Log.e("ActivityLauncher", "runIntent of '" + fullName + "' failed.", invocationException.getCause());
                }
            }
        }
        catch (ClassNotFoundException notFoundException)
        {
            // An unknown class, a failed construction or an access error are logged and return
            // without launching anything.
            String message = "Unknown class '" + fullName + "' for '" + activityLabel + "' activity.";
            Log.e("ActivityLauncher", message);
            return;
        }
        catch (InstantiationException instantiationException)
        {
            Log.e("ActivityLauncher", "Cannot create '" + fullName + "'.", instantiationException);
            return;
        }
        catch (IllegalAccessException accessException)
        {
            Log.e("ActivityLauncher", "Cannot access '" + fullName + "'.", accessException);
        }
    }

    public static void launchIntent(Activity activity, Intent intent)
    {
        LifecycleTracker.prepare();
        LifecycleTracker.schedule(activity, new LaunchRequest(activity, intent));
    }
}
