/*
 * Mirrors each notification setting onto two targets: the plain Notification object, written field
 * by field on every API level, and a Notification.Builder that exists only from API 14 on. Every
 * setter checks the SDK level before touching the builder, then writes the matching Notification
 * field or flag and returns this so calls can be chained. clearActions works on the builder alone,
 * through reflection.
 */
package com.umeng.update.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

/**
 * Keeps a plain Notification in sync with a Notification.Builder where the builder is available.
 */
public class NotificationHelper {
    protected Context context;
    protected Notification notification;
    protected Notification.Builder builder;

    public NotificationHelper(Context context) {
        this.notification = new Notification();
        this.context = context.getApplicationContext();
        // Below API 14 the builder stays null; every other method checks the SDK level first, so
        // the builder is never dereferenced while it is null.
        if(Build.VERSION.SDK_INT>=14){
            builder = new Notification.Builder(context);
        }
    }

    /**
     * Resets the builder's private action list through reflection.
     */
    public void clearActions() {
        if (Build.VERSION.SDK_INT < 16) {
            return; // builder actions only exist from Jelly Bean on
        }
        try {
            // Reads the builder's mActions field and replaces it with a new instance of its
            // runtime class, made by that class's no-argument constructor. Any reflection failure,
            // such as a missing field or constructor, is swallowed and leaves the builder as it
            // was.
            Field f = Notification.Builder.class.getDeclaredField("mActions");
            f.setAccessible(true);
            Object item = f.get(builder);
            f.set(builder, item.getClass().newInstance()); // replace with a new empty instance of the same type
        }catch (Exception e){
        }

    }

    public NotificationHelper setContent(RemoteViews views) {
        // The builder receives the views only on API 14 and 15; from 16 on, only
        // notification.contentView is set.
        if (Build.VERSION.SDK_INT < 16) {
            if(Build.VERSION.SDK_INT >=14)
                builder.setContent(views);
        }
        notification.contentView = views;
        return this;
    }

    public NotificationHelper setContentIntent(PendingIntent contentIntent) {
        if(Build.VERSION.SDK_INT >=14)
            builder.setContentIntent(contentIntent);
        notification.contentIntent = contentIntent;
        return this;
    }

    public NotificationHelper setOngoing(boolean ongoing) {
        if(Build.VERSION.SDK_INT >=14)
            builder.setOngoing(ongoing);
        // Flags change one bit at a time. Starting from flags 0, setOngoing(true) then
        // setAutoCancel(true) sets both bits, and a later setOngoing(false) clears only
        // FLAG_ONGOING_EVENT and keeps FLAG_AUTO_CANCEL.
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        }
        return this;
    }

    public NotificationHelper setAutoCancel(boolean flag) {
        if(Build.VERSION.SDK_INT >=14)
            builder.setAutoCancel(flag);
        if (flag) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
        return this;
    }

    public NotificationHelper setSmallIcon(int icon) {
        if(Build.VERSION.SDK_INT >=14)
            builder.setSmallIcon(icon);
        notification.icon = icon;
        return this;
    }

    public NotificationHelper setTicker(CharSequence tickerText) {
        if(Build.VERSION.SDK_INT >=14)
            builder.setTicker(tickerText);
        notification.tickerText = tickerText;
        return this;
    }

    public NotificationHelper setWhen(long when) {
        if(Build.VERSION.SDK_INT >=14)
            builder.setWhen(when);
        notification.when = when;
        return this;
    }

}
