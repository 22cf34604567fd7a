/*
 * Task screen: the view model loads the tasks or completes one by id and isDouble, and the view
 * shows either result or the error.
 */
package app.main.shared.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Task

interface MyTaskView {
    fun showTaskList(bean: Bean<Task>)
    fun showTaskCompleted(bean: Bean<Int>)
    fun onError(e: Throwable)
}

interface MyTaskViewModel {
    fun loadTaskList()
    fun completeTask(task_id: String, isDouble: String)
}
