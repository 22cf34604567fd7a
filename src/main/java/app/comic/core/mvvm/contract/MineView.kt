/*
 * Callbacks through which the Mine page receives a string result and a MemberCoins result, each
 * wrapped in a Bean.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins

/** The Mine page's other results. */
interface MineView {
    fun onStringResult(bean: Bean<String>)
    fun onMemberCoins(bean: Bean<MemberCoins>)
}
