package app.main.core.ui.common.util;

import android.app.AlertDialog;
import android.content.Context;

import com.valrano.manhuasa.R;

/** The notice dialog of the free-comics screen. */
public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {
    }

    /** Shows a dismissible notice (helper is the object itself); bit 2 of defaults takes the default title, bit 4 the default message. */
    public static void show(DialogHelper helper, Context context, CharSequence title, CharSequence message, int defaults) {
        new AlertDialog.Builder(context)
                .setTitle((defaults & 2) != 0 ? context.getString(R.string.free_dialog_title) : title)
                .setMessage((defaults & 4) != 0 ? context.getString(R.string.free_dialog_message) : message)
                .setPositiveButton(R.string.free_dialog_ok, null)
                .show();
    }
}
