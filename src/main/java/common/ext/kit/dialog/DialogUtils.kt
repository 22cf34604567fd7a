/*
 * Builds prompt dialogs from a DialogStyle. createDialog stores the style's name in the fragment
 * arguments, and onCreateDialog turns that name back into the enum to pick the message and the
 * confirm text. Arguments outlive fragment recreation, but the callback is a plain field.
 */
package common.ext.kit.dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valrano.manhuasa.R
import common.app.main.module.base.view.dialog.DialogCallback
import common.app.main.module.base.view.dialog.DialogStyle

object DialogUtils {
    fun createDialog(style: DialogStyle) = PromptDialog().apply { arguments = Bundle().apply { putString("style", style.name) } }
}

/** A message with cancel and confirm buttons; confirm runs the bound callback. */
class PromptDialog : DialogFragment() {
    private var callback: DialogCallback? = null

    /**
     * Must be called before the dialog is created, because onCreateDialog reads callback when it
     * builds the buttons.
     */
    fun setOnBind(callback: DialogCallback) {
        this.callback = callback
    }

    fun show(manager: FragmentManager) = show(manager, "prompt")

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // The !! throws if no style argument was set. valueOf throws if the name matches no
        // constant.
        val style = DialogStyle.valueOf(requireArguments().getString("style")!!)
        // A null callback leaves a confirm button that only closes the dialog.
        return AlertDialog.Builder(requireContext()).setMessage(style.message)
            .setNegativeButton(R.string.login_cancel, null)
            .setPositiveButton(style.confirm, callback).create()
    }
}
