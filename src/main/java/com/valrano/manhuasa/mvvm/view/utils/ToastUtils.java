/*
 * Shows short toasts. When no context is given it uses the application instance, and show(String)
 * and showText behave the same.
 */
package com.valrano.manhuasa.mvvm.view.utils;

import android.content.Context;
import android.widget.Toast;

import com.valrano.manhuasa.app.App;

public final class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        show(App.instance, text);
    }

    public static void showText(String text) {
        show(App.instance, text);
    }
}
