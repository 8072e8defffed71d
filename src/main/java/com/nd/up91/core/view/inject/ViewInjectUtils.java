/*
 * Fills view fields by reflection. It walks the target's class chain up to Object, and sets each
 * field that carries @Inject to findViewById of the annotation's id on the given root view, which
 * for an Activity is its decor view.
 */
package com.nd.up91.core.view.inject;

import android.app.Activity;
import android.view.View;

import com.nd.up91.core.view.inject.annotation.Inject;

import java.lang.reflect.Field;

/**
 * Sets every @Inject field of a target, including those of its superclasses, to the view found
 * under the field's id.
 */
public final class ViewInjectUtils {

    private ViewInjectUtils() {
    }

    public static void inject(Activity activity, Object target) {
        inject(activity.getWindow().getDecorView(), target);
    }

    public static void inject(View view, Object target) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Inject inject = field.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // An id that is not found sets the field to null instead of failing; a field
                    // whose type cannot hold the found view throws IllegalArgumentException, which
                    // is not caught here.
                    field.set(target, view.findViewById(inject.id()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot inject " + field, e);
                }
            }
        }
    }
}
