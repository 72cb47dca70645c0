// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Annotation-driven view injection: fills {@link ViewInject} fields and wires {@link OnClick} /
 * {@link OnItemClick} methods, walking the handler's class and its superclasses up to the first
 * framework (android / java) class.
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Injects the activity, finding views with {@code activity.findViewById}. */
    public static void inject(Activity activity) {
        // No layout is set here, unlike xUtils, which also calls setContentView when the class
        // carries its ContentView annotation; this stub only fills view fields and wires click
        // handlers.
        injectObject(activity, new Finder(activity, null));
    }

    /** Injects {@code handler} (e.g. a fragment), finding views inside {@code view}. */
    public static void inject(Object handler, View view) {
        injectObject(handler, new Finder(null, view));
    }

    /** Looks views up either in an activity or under a root view. */
    private static final class Finder {
        private final Activity activity;
        private final View root;

        Finder(Activity activity, View root) {
            this.activity = activity;
            this.root = root;
        }

        View find(int id) {
            if (activity != null) {
                return activity.findViewById(id);
            }
            return root == null ? null : root.findViewById(id);
        }

        View find(int id, int parentId) {
            if (parentId == 0) {
                return find(id);
            }
            View parent = find(parentId);
            return parent == null ? null : parent.findViewById(id);
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("kotlin.") || name.startsWith("com.android.");
    }

    private static void injectObject(Object handler, Finder finder) {
        if (handler == null) {
            return;
        }
        for (Class<?> clazz = handler.getClass(); clazz != null && !isFrameworkClass(clazz);
                clazz = clazz.getSuperclass()) {
            injectFields(handler, clazz, finder);
            injectMethods(handler, clazz, finder);
        }
    }

    private static void injectFields(Object handler, Class<?> clazz, Finder finder) {
        for (Field field : clazz.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = finder.find(inject.value(), inject.parentId());
            if (view == null) {
                Log.w(TAG, "view not found for " + clazz.getName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception e) {
                // e.g. the field type does not match the view's class
                Log.e(TAG, "cannot inject " + clazz.getName() + "." + field.getName(), e);
            }
        }
    }

    private static void injectMethods(final Object handler, Class<?> clazz, Finder finder) {
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = finder.find(id);
                    if (view == null) {
                        Log.w(TAG, "view not found for @OnClick " + method.getName());
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoke(handler, method, v);
                        }
                    });
                }
            }
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onItemClick != null) {
                method.setAccessible(true);
                for (int id : onItemClick.value()) {
                    View view = finder.find(id);
                    if (!(view instanceof AdapterView)) {
                        Log.w(TAG, "AdapterView not found for @OnItemClick " + method.getName());
                        continue;
                    }
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            invoke(handler, method, parent, v, position, id);
                        }
                    });
                }
            }
        }
    }

    /** Calls the handler method with as many of the event arguments as it declares. */
    private static void invoke(Object handler, Method method, Object... args) {
        int count = method.getParameterTypes().length;
        Object[] callArgs = new Object[Math.min(count, args.length)];
        System.arraycopy(args, 0, callArgs, 0, callArgs.length);
        try {
            method.invoke(handler, callArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
