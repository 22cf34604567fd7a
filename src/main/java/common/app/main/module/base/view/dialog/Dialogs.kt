package common.app.main.module.base.view.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import com.valrano.manhuasa.R

/** What a prompt dialog says and what its confirm button reads. */
enum class DialogStyle(val message: Int, val confirm: Int) {
    VIP_PROMPT(R.string.vip_prompt_message, R.string.vip_prompt_confirm)
}

/** The confirm action of a prompt dialog: closes it, then runs onConfirm. */
class DialogCallback(private val dialog: DialogFragment, private val onConfirm: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface?, which: Int) {
        dialog.dismiss()
        onConfirm()
    }
}
