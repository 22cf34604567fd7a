package lib.app.core.ui.common.view.popup

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.model.bean.AD
import lib.app.core.ui.common.util.AdClickHandler
import lib.app.core.ui.common.util.PageTracker

/** The upgrade offer of an ad: its title, a button to its target and one to close. */
class UpgradePopup(private val context: Context, private val ad: AD) {
    fun show(page: String) {
        PageTracker.track(page)
        AlertDialog.Builder(context)
            .setMessage(ad.title)
            .setPositiveButton(R.string.home_upgrade) { _, _ -> AdClickHandler.handle(ad, page) }
            .setNegativeButton(R.string.home_close, null)
            .show()
    }
}
