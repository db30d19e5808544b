/*
 * Static helpers for Android views. They hide the soft keyboard, replace editable text without its
 * input filters, set a view's left margin, switch a view's layer type through reflection, and look
 * up a resource id by name. No helper keeps state beyond the log tag.
 */
package com.ralnenor.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import magreader.sdk.core.DebugLog;

/**
 * Handles generic cases for views
 *
 *
 */
public class ViewUtils {

    private static final String TAG = ViewUtils.class.getSimpleName();

    /**
     * Hides the soft keyboard from the currently focused view
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null)
            ((InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(),
                            0);
    }

    public static void replaceTextUnfiltered(Editable editableText, CharSequence
            newText) {
        final InputFilter[] origFilters = editableText.getFilters();
        InputFilter[] noFilters = {};
        // Filters are cleared first so length or character filters cannot trim or reject newText.
        // The original array is restored right after the replace.
        editableText.setFilters(noFilters);
        editableText.replace(0, editableText.length(), newText);
        editableText.setFilters(origFilters);
    }

    public static void setLeftMargin(View view, int margin) {
        // The cast requires the view's layout params to be MarginLayoutParams, otherwise a
        // ClassCastException is thrown. Only the left margin changes and the other three are
        // copied.
        final ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
        // Setting the params again makes the view request a layout with the new margin.
        view.setLayoutParams(params);
    }

    public static void setSoftwareLayer(View v)
    {
        setLayerType(v, View.LAYER_TYPE_SOFTWARE);
    }

    public static void resetLayerType(View v) {
        setLayerType(v, View.LAYER_TYPE_NONE);
    }

    private static void setLayerType(View v, int type) {
        try {
            Class<?>[] layerTypeTypes = new Class[1];
            layerTypeTypes[0] = Integer.TYPE;
            Class<?> viewClass = v.getClass();
            // The method is looked up with a single int parameter. When the view's class has no
            // such method, NoSuchMethodException is caught below and the call does nothing.
            Method setLayerType = viewClass.getMethod("setLayerType", layerTypeTypes);
            // The int type is boxed to Integer for invoke and unboxed to match the int parameter.
            setLayerType.invoke(v, type);
            Log.d(TAG, "setLayerType successfully called");
        } catch (NoSuchMethodException nsme) {
            // setLayerType not available, so ignore
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // Looks up a resource id by name and type in the app's package
    public static int getResourceId(Context instance, String resourceType, String resourceName) {
        final String logMsg = String.format("Getting ID for Resource: %s Type: %s " +
                "from Package: %s",
            resourceName,
            resourceType,
            instance.getPackageName());
        DebugLog.debug(logMsg);
        // Zero is returned when the lookup throws. getIdentifier also returns 0 when no resource
        // of that name and type exists.
        int resourceId = 0;
        try {
            Resources resources = instance.getResources();
            resourceId = resources.getIdentifier(resourceName,
                    resourceType,
                    instance.getPackageName());
            DebugLog.debug("Resource ID: " + resourceId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return resourceId;
    }
}
