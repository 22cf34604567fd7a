/*
 * Submits feedback text together with the user's contact.
 */
package app.main.core.ui.contract

interface MyFeedbackViewModel {
    fun submitFeedback(content: String, contact: String)
}
