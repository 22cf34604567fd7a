/*
 * Makes a phrase clickable so that tapping it opens an alert dialog with a title, a message and an
 * OK button, all given as string resource ids. The two subclasses fix those ids for the user
 * agreement and the privacy policy.
 */
package lib.app.main.ui.common.span

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.valrano.manhuasa.R

/** A tappable phrase that opens its text in a dialog. */
open class TextSpan(private val context: Context, private val title: Int, private val text: Int) : ClickableSpan() {
    /**
     * The dialog is built on the context passed in, not on the context of widget.
     */
    override fun onClick(widget: View) {
        AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(R.string.login_ok, null).show()
    }
}

class UserAgreementSpan(context: Context) : TextSpan(context, R.string.user_agreement, R.string.user_agreement_text)

class PrivacyPolicySpan(context: Context) : TextSpan(context, R.string.privacy_policy, R.string.privacy_policy_text)
