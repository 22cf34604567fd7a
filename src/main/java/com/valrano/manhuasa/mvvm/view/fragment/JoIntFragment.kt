/*
 * Shows the joint-member offer's title, price and content, loaded through a
 * JointMemberViewModelImpl that initView sets up. load sends the signed-in user's id and source.
 * showJointMember fills the three text views from the answer, and showError toasts a load failure.
 * A main-thread EventBus subscription reloads the offer on code 134 while the fragment has a view.
 * Scroll changes of the scroll view are passed to scrollListener so a host can react to them.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.FragmentJoIntBinding
import com.valrano.manhuasa.mvvm.model.bean.JointMemberBean
import com.valrano.manhuasa.mvvm.viewmode.JointMemberViewModelImpl
import common.app.main.mvvm.contract.JointMemberView
import common.app.main.mvvm.contract.JointMemberViewModel
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/** 联合会员: the joint-member offer for the signed-in user; reloaded whenever HomeFragment shows its tab (event 134). */
class JoIntFragment : BaseFragment<FragmentJoIntBinding>(), JointMemberView {
    /** Under HomeFragment's top bar, which it then leaves room for. */
    var isEmbedded = false
    /** Where the offer is shown, sent as its position. */
    var source = ""
    /**
     * Called with the scroll view's height and its current scroll Y on every scroll change. When
     * it is null, scrolling is ignored.
     */
    var scrollListener: ((Int, Int) -> Unit)? = null
    private lateinit var viewModel: JointMemberViewModel

    override fun getBindingInflater(): (LayoutInflater) -> FragmentJoIntBinding = FragmentJoIntBinding::inflate

    override fun initView() {
        // When embedded, the content starts below the top bar's height so the bar does not cover
        // it.
        if (isEmbedded) binding.root.setPadding(0, requireContext().homeTopBarHeight(), 0, 0)
        binding.sv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            scrollListener?.invoke(v.height, scrollY)
        })
        // Context, owner and view are set on the view model before its model is created and before
        // the first load.
        viewModel = ViewModelProvider(this).get(JointMemberViewModelImpl::class.java).apply {
            contextRef = WeakReference(requireContext())
            lifecycleOwner = this@JoIntFragment
            view = this@JoIntFragment
            model = createModel()
        }
        load()
    }

    /**
     * With no signed-in user the id is sent as an empty string. The last argument is always null.
     */
    private fun load() = viewModel.loadJointMember(AppState.userInfo?.id?.toString() ?: "", source, null)

    override fun showJointMember(bean: Bean<JointMemberBean>) {
        val offer = bean.data
        // A 200 answer with data shows the offer's title; any other answer shows the server's
        // message instead. Price and content show whatever data came and are blank when data is
        // null.
        binding.tvTitle.text = if (bean.code == 200 && offer != null) offer.title else bean.msg
        binding.tvPrice.text = offer?.price
        binding.tvContent.text = offer?.content
    }

    override fun showError(e: Throwable) = context.toastLoadFailed()

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: BusEvent<Any>) {
        // The view check skips events that arrive before the fragment's view exists or after it is
        // gone, when binding cannot be used.
        if (event.code == 134 && view != null) load()
    }

    override fun onClick(v: View?) = Unit
}
