/*
 * A DialogFragment that shows a fixed Chinese message with a single button.
 */
package com.valrano.manhuasa.mvvm.view.widget.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Tells the user that a newer version than this one is out. */
class UpdateDialog : DialogFragment() {
    /**
     * Built in onCreateDialog so the fragment can recreate it. The null button listener only
     * dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("发现新版本")
            .setMessage("有新版本可用，请前往应用商店更新")
            .setPositiveButton("知道了", null)
            .create()

    /**
     * Shown under the tag "update".
     */
    fun showDialog(manager: FragmentManager) = show(manager, "update")
}
