/*
 * Shows the task list from the task view model and the coin balance, which is requested through
 * the coins view model's model. Completing a task shows the coins it earned, then reloads both the
 * task list and the balance.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.widget.Button
import app.main.shared.mvvm.contract.MyTaskView
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityWelfareBinding
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins
import com.valrano.manhuasa.mvvm.model.bean.Task
import com.valrano.manhuasa.mvvm.viewmode.MemberCoinsViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.MyTaskViewModelImpl
import shared.app.feature.mvvm.contract.ExchangeVipModel
import shared.app.feature.mvvm.contract.MemberCoinsListener

/** The task list; completing a task earns its coins, and the coins are shown. */
class WelfareActivity : TitleActivity("福利中心"), MyTaskView, MemberCoinsListener {
    private val views by lazy { ActivityWelfareBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val taskViewModel by lazy { wire(MyTaskViewModelImpl::class.java) }
    private val coinsViewModel by lazy { wire(MemberCoinsViewModelImpl::class.java) }

    override fun initView() {
        super.initView()
        taskViewModel.loadTaskList()
        loadCoins()
    }

    private fun loadCoins() {
        // The coins view model's model is cast to ExchangeVipModel to reach requestMemberCoins.
        views.tvMsg.request((coinsViewModel.model as ExchangeVipModel).requestMemberCoins()) { coinsViewModel.memberCoinsLiveData.value = it }
    }

    override fun showTaskList(bean: Bean<Task>) {
        val tasks = views.tvMsg.ok(bean) ?: return
        // Old buttons are removed first, so each reload replaces the list instead of appending to
        // it.
        views.llTasks.removeAllViews()
        tasks.list.forEach { task ->
            views.llTasks.addView(Button(this).apply {
                text = getString(R.string.pay_task_item, task.title, task.coins)
                // Only tasks whose done is 0 can be tapped.
                isEnabled = task.done == 0
                // The second argument is the same "0" for every task.
                setOnClickListener { taskViewModel.completeTask(task.id, "0") }
            })
        }
    }

    override fun showTaskCompleted(bean: Bean<Int>) {
        val coins = views.tvMsg.ok(bean) ?: return
        // The answer's data is the coin count, which goes into the done message.
        views.tvMsg.text = getString(R.string.pay_task_done, coins)
        taskViewModel.loadTaskList()
        loadCoins()
    }

    override fun onMemberCoins(bean: Bean<MemberCoins>) {
        views.tvMsg.ok(bean)?.let { views.tvCoins.text = getString(R.string.pay_coins, it.coins) }
    }

    override fun onError(e: Throwable) = views.tvMsg.showError(e)
}
