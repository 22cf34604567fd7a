/*
 * Message screen callbacks. The view receives action results, interaction and system message
 * lists, or errors, and the view model loads interaction messages by page and size.
 */
package app.main.mvvm.view.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.message.InteractMessage
import com.valrano.manhuasa.mvvm.model.bean.message.MessageList
import com.valrano.manhuasa.mvvm.model.bean.message.SystemMessage

interface MessageView {
    fun onActionResult(bean: Bean<Any>)
    fun onInteractMessagesLoaded(bean: Bean<MessageList<InteractMessage>>)
    fun onSystemMessagesLoaded(bean: Bean<MessageList<SystemMessage>>)
    fun onError(e: Throwable)
}

interface MessageViewModel {
    fun loadInteractMessages(page: Int, size: Int)
}
