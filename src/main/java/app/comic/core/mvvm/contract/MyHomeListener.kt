package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.message.MyInfo

/** View of MyHomeViewModelImpl: the user's message info. */
interface MyHomeListener {
    fun onMessageInfo(bean: Bean<MyInfo>)
}
