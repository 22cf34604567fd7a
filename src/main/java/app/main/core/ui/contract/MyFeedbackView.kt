/*
 * Receives the result of a feedback submission or the error.
 */
package app.main.core.ui.contract

import com.shulin.tools.bean.Bean

interface MyFeedbackView {
    fun onFeedbackSubmitted(bean: Bean<Any>)
    fun onError(e: Throwable)
}
