/*
 * The download screen's delete confirmation. DeleteDialogInit inflates the dialog's binding, and
 * DeleteDialogListener wires its two buttons to the DownloadFragment it was given.
 */
package app.core.mvvm.view.page.fragment.download

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.main.core.data.db.DbManager
import com.shulin.tools.base.FastDialogFragment
import com.valrano.manhuasa.databinding.DialogDownloadDeleteBinding
import com.valrano.manhuasa.mvvm.view.fragment.download.DownloadFragment

/** The delete dialog's content. */
object DeleteDialogInit : (LayoutInflater) -> DialogDownloadDeleteBinding {
    override fun invoke(inflater: LayoutInflater) = DialogDownloadDeleteBinding.inflate(inflater)
}

/** Cancel closes the dialog; confirm removes the checked downloads from the database and reloads the list. */
class DeleteDialogListener(private val dialog: FastDialogFragment, private val fragment: DownloadFragment) :
    FastDialogFragment.Listener {
    override fun onBind(binding: ViewBinding) {
        // This is a smart cast, so any other binding type throws a ClassCastException.
        binding as DialogDownloadDeleteBinding
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
        binding.tvConfirm.setOnClickListener {
            val adapter = fragment.adapter
            // checkedList is read by the same index as data, so it needs at least as many entries.
            // For example, data [A, B, C] with checked [true, false, true] gives the comicIds of A
            // and C.
            val ids = adapter.data.filterIndexed { i, _ -> adapter.checkedList[i] }.map { it.comicId }
            // Removes the rows in one transaction; an empty id list deletes nothing.
            DbManager.daoSession.comicDownloadQueueBeanDao.deleteByKeyInTx(ids)
            fragment.reloadDownloads()
            fragment.updateCheckAllState()
            fragment.updateDeleteButton()
            dialog.dismiss()
        }
    }
}
