/*
 * Builds the user's "mine" page: a header with avatar, name, ID, membership banner and sign-in
 * button, plus a RecyclerView menu of six fixed entries. User data arrives through
 * AppState.userInfoData. When the user changes, the observer stores it in userInfo and calls
 * updateUserInfo, which fills the header, writes subtitles into menu items at fixed positions, and
 * asks homeViewModel's model for message info. Pull-to-refresh and bus event 132 both go through
 * viewModel.refreshUserInfo. Clicks on the header and on menu items open activities, and several
 * of them send a logged-out user (userInfo null) to ShanYanUtils.openLogin. Menu positions are set
 * by the order of the icon and title lists in setListeners, so every index write elsewhere depends
 * on that order.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.comic.core.mvvm.contract.MineView
import app.comic.core.mvvm.contract.MyHomeListener
import app.comic.core.mvvm.contract.MyInfoView
import app.comic.core.mvvm.contract.UserRefreshViewModel
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import app.tools.core.util.ActivityRouter
import app.tools.core.util.AnalyticsTracker
import coil.Coil
import coil.request.ImageRequest
import com.bytedance.applog.AppLog
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.FragmentMyselfBinding
import com.valrano.manhuasa.databinding.ItemMyFragmentBinding
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins
import com.valrano.manhuasa.mvvm.model.bean.MyFragmentItem
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.model.bean.message.MyInfo
import com.valrano.manhuasa.mvvm.view.activity.FeedbackActivity
import com.valrano.manhuasa.mvvm.view.activity.JointMemberActivity
import com.valrano.manhuasa.mvvm.view.activity.MessageActivity
import com.valrano.manhuasa.mvvm.view.activity.PrivacyModeActivity
import com.valrano.manhuasa.mvvm.view.activity.ServiceActivity
import com.valrano.manhuasa.mvvm.view.activity.SetUpActivity
import com.valrano.manhuasa.mvvm.view.activity.SetUpEditActivity
import com.valrano.manhuasa.mvvm.view.activity.SpecialEventActivity
import com.valrano.manhuasa.mvvm.view.activity.TeamworkActivity
import com.valrano.manhuasa.mvvm.view.activity.Vip2Activity
import com.valrano.manhuasa.mvvm.view.activity.VipUpdateActivity
import com.valrano.manhuasa.mvvm.view.activity.WalletActivity
import com.valrano.manhuasa.mvvm.view.activity.WelfareActivity
import com.valrano.manhuasa.mvvm.view.adapter.MyFragmentViewAdapter
import com.valrano.manhuasa.mvvm.view.utils.ShanYanUtils
import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import com.valrano.manhuasa.mvvm.view.utils.VipUtils
import com.valrano.manhuasa.mvvm.view.widget.dialog.UpdateDialog
import com.valrano.manhuasa.mvvm.viewmode.MyHomeViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.UserRefreshViewModelImpl
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Acts as the view for both view models: they receive this fragment as their view, and it
 * implements their callback contracts, several of which have empty bodies.
 */
class MyFragment:BaseFragment<FragmentMyselfBinding>(),
    MyInfoView, MyHomeListener,
    MineView {
     override fun getBindingInflater(): (LayoutInflater) -> FragmentMyselfBinding =
        FragmentMyselfBinding::inflate

    /**
     * Created on first access, which is loadMessageInfo. ViewModelProvider keeps one instance per
     * fragment, and the apply block wires this fragment in as context (held weakly), lifecycle
     * owner and view before creating the model.
     */
    private val homeViewModel by lazy {
        ViewModelProvider(this).get(MyHomeViewModelImpl::class.java)
            .apply {
                contextRef = WeakReference(this@MyFragment.context)
                lifecycleOwner = this@MyFragment
                view = this@MyFragment
                model = createModel()
            }
    }
    /**
     * Assigned only in initUserViewModel, so the refresh listener and event 132 throw
     * UninitializedPropertyAccessException if they run before it.
     */
    lateinit var viewModel: UserRefreshViewModel


    /**
     * Lazy because requireContext only works while the fragment is attached, so the first access
     * must come after attach.
     */
    private val adapter by lazy { MyFragmentViewAdapter(requireContext()) }

    /**
     * Null means logged out. It is replaced only by the userInfoData observer, and the click
     * handlers use it as the login check.
     */
    private var userInfo: UserInfo? = null

    override fun initUserViewModel() {
        viewModel = ViewModelProvider(this).get(UserRefreshViewModelImpl::class.java)
            .apply {
                contextRef = WeakReference(this@MyFragment.context)
                lifecycleOwner = this@MyFragment
                view = this@MyFragment
                model = createModel()
            }

        // The header is redrawn only when VipUtils.isUserChanged reports a difference. The VIP
        // flag is still written to preferences on every emission, including repeats of the same
        // user.
        AppState.userInfoData.observe(this) {
            if (VipUtils.isUserChanged(userInfo, it.data)) {
                userInfo = it.data
                updateUserInfo()
            }
            val KEY_IS_VIP = "user_is_vip"
            val context = requireContext()
            val isVip = VipUtils.isVip()
            // The preferences file and the key share one name. apply writes in the background, so
            // a read made right after this may still see the old value.
            val editor = context.getSharedPreferences(KEY_IS_VIP, Context.MODE_PRIVATE).edit()
            editor.putBoolean(KEY_IS_VIP, isVip)
            editor.apply()
        }

        // The joint-member button shows only when config coMember is "1" and the voucher type is
        // not 3. Event 136 in onEvent recomputes the same rule, so keep the two in step.
        binding.ivJointMember.visibility =
            if (AppState.config.coMember == "1" && AppState.voucherDetail?.type != 3)
                View.VISIBLE else View.GONE
    }



    override fun setListeners() {
        binding.springLayout.setRefreshEnabled(true)
        // Only pull-to-refresh does anything. It reloads the user, and the result comes back
        // through the userInfoData observer.
        binding.springLayout.setOnRefreshLoadMoreListener(object :
            SpringLayout.RefreshLoadMoreListener {
            override fun onRefresh() {
                viewModel.refreshUserInfo()
            }

            override fun onLoadMore() {
            }
        })

        // These clicks are handled in onClick, matched by view id.
        binding.ivAvatar.setOnClickListener(this)
        binding.tvSign.setOnClickListener(this)
        binding.tvMyVip3.setOnClickListener(this)
        binding.tvNackName.setOnClickListener(this)
        binding.tvIdNumber.setOnClickListener(this)
        binding.ivJointMember.setOnClickListener(this)

        // The icon list and the title list are paired by index, and that index becomes the adapter
        // position. Position 0 (wallet) gets the score, 1 (service) the message dot, 3 (update)
        // the version subtitle and 5 (privacy) the privacy subtitle.
        val drawable = listOf(
            R.mipmap.ic_mine_wallet,
            R.mipmap.ic_mine_service,
            R.mipmap.ic_mine_setting,
            R.mipmap.ic_mine_update,
            R.mipmap.ic_mine_feedback,
            R.mipmap.ic_mine_privacy
        )

        val title =
            listOf("我的钱包", "在线客服", "设置", "检查更新", "意见反馈", "隐私模式")


        val items = mutableListOf<MyFragmentItem>()
            binding.rv.run {
                // The adapter is attached before data is set, so the first setData renders
                // directly.
                setAdapter(this@MyFragment.adapter)
            }

        // Loops over the icon list, so the title list must be at least as long.
        for (i in drawable.indices) {
            items.add(MyFragmentItem(title[i], icon = drawable[i]))
        }
            adapter.setData(items)
        val version = AppState.config.version
        if (version != null) {
            val currentVersion = version.versionCode
            if (adapter.itemCount > 3) {
                adapter.data[3].apply {
                    // The version code is compared with 277. For example, 278 gives the
                    // new-version subtitle and background, while 277 or less gives the no-version
                    // ones. The "检查更新" click below uses the same threshold.
                    if (currentVersion > 277) {
                        subTitle = "新版本提醒"
                        subBg = R.drawable.bg_mine_new_version
                    } else {
                        subTitle = "暂无新版本"
                        subBg = R.drawable.bg_mine_no_version
                    }
                }
                adapter.notifyItemChanged(3)
                (binding.rv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        }
        // Runs after setData so that the index writes in updateUserInfo find items. If called with
        // an empty adapter, its itemCount guards skip the menu updates.
        updateUserInfo()

        // Items are dispatched by their title text. A title renamed in the list above must be
        // renamed in these branches too, or its clicks fall through and do nothing.
        adapter.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener<Any?, Any?> {
            override fun onItemClick(view: View, binding: Any?, data: Any?, position: Int) {
                (binding as ItemMyFragmentBinding).run {
                    (data as MyFragmentItem).run {
                        when (this.title) {
                            "商务合作"->ActivityRouter.startActivity(TeamworkActivity::class.java)
                            "意见反馈" -> {
                                if (userInfo != null) {
                                    ActivityRouter.startActivity(FeedbackActivity::class.java)
                                } else {
                                    ShanYanUtils.openLogin(activity)
                                }
                            }
                            "在线客服" -> {
                                if (userInfo != null) {
                                    ActivityRouter.startActivity(ServiceActivity::class.java)
                                } else {
                                    ShanYanUtils.openLogin(activity)
                                }

                            }
                            "检查更新" -> {
                                val version = AppState.config.version
                                // Does nothing unless the version code is above 277, the same test
                                // that chose the "新版本提醒" subtitle.
                                if (version != null && version.versionCode > 277) {
                                    val dialog = UpdateDialog()
                                    dialog.showDialog(requireActivity().supportFragmentManager)
                                }
                            }
                            "设置" -> {
                                ActivityRouter.startActivity(SetUpActivity::class.java)
                            }
                            "隐私模式" -> {
                                val bundle = Bundle()
                                // The extra key is spelled "form" here and in the wallet branch,
                                // and the receiving activity reads it by that spelling.
                                bundle.putString("form", "0")
                                ActivityRouter.startActivity(
                                    PrivacyModeActivity::class.java, bundle
                                )
                            }
                            "我的钱包"->{
                                val bundle = Bundle()
                                bundle.putString("form", "minePage")
                                bundle.putString("comicId", "")
                                ActivityRouter.startActivity(
                                    WalletActivity::class.java, bundle
                                )
                            }
                            "消息中心"->{
                                if (userInfo != null) {
                                    ActivityRouter.startActivity(MessageActivity::class.java)
                                } else {
                                    ShanYanUtils.openLogin(activity)
                                }
                            }
                        }
                    }
                }
            }
        }


        // Spacing follows the list width. For example, a width of 1080 gives a margin of 180, so
        // each item gets 90 on the left and 180 on the right.
        binding.rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                //设置间距，可以根据需要调整这些值
                val margin = parent.width / 6
                outRect.set(margin / 2, 0, margin, 0)
            }
        })


    }

    /**
     * Has two branches. The run block fills the header from a logged-in user, and the null block
     * afterwards resets the header to the logged-out look.
     */
    private fun updateUserInfo() {
        userInfo?.run {
            // Fetches message info each time the user is redrawn. The result later drives the dot
            // on position 1.
            loadMessageInfo()
            binding.ivAvatar.run {
                // Coil loads the image in the background. The default avatar shows while it loads
                // and stays if the load fails.
                Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context)
                        .data(thumb)
                        .target(this)
                        .placeholder(R.mipmap.ic_mine_avatar)
                        .error(R.mipmap.ic_mine_avatar)
                        .build()
                )
            }

            binding.tvNackName.text = username
            binding.tvIdNumber.text = "ID:$idnumber"
            binding.tvIdNumber.visibility = View.VISIBLE
            // Position 5 shows the privacy state: privacyMode 1 shows "已开启", and any other value
            // shows "未开启".
            if (adapter.itemCount > 5) {
                adapter.data[5].subTitle =
                    if (privacyMode == 1) "已开启" else "未开启"
                adapter.notifyItemChanged(5)
            }

            // Reads the global AppState.userInfo rather than the local userInfo. isvip 7 gets one
            // layout, 2, 3, 4, 5 and 10 get the upgrade layout, and any other value, including
            // null, gets the non-member layout.
            when (AppState.userInfo?.isvip) {
                7 -> {
                    binding.tvMyVip3.visibility = View.GONE
                    binding.tvTips.visibility = View.GONE
                    binding.ivTips.visibility = View.VISIBLE
                    binding.ivVipSymbol.visibility = View.VISIBLE
                    binding.ivVipSymbol.setImageResource(R.mipmap.ic_mine_vip)
                    // The expiry text is set only when vipetime is present. Otherwise tvTips keeps
                    // its earlier text, although it is hidden in this branch.
                    vipetime?.let {
                        binding.tvTips.text = "会员至：$it"
                    }
                    binding.ivVipBackground.setImageResource(R.mipmap.bg_mine_vip)
                }
                2, 3, 4, 5, 10 -> {
                    binding.tvMyVip3.visibility = View.VISIBLE
                    binding.tvTips.visibility = View.VISIBLE
                    binding.ivTips.visibility = View.GONE
                    binding.ivVipSymbol.visibility = View.VISIBLE
                    binding.ivVipSymbol.setImageResource(R.mipmap.ic_mine_vip_upgrade)
                    vipetime?.let {
                        binding.tvTips.text = "会员至：$it"
                        binding.tvMyVip3.text = "立即升级"
                    }
                    binding.ivVipBackground.setImageResource(R.mipmap.bg_mine_vip_upgrade)
                }
                else -> {
                    binding.tvTips.visibility = View.VISIBLE
                    binding.ivTips.visibility = View.GONE
                    binding.ivVipSymbol.visibility = View.GONE
                    binding.tvMyVip3.visibility = View.VISIBLE
                    binding.tvMyVip3.text = "立即开通"
                    binding.tvTips.text =
                        getString(R.string.mine_vip_tips)?.let { StringUtils.convert(it, "lf") } ?: ""
                    binding.ivVipBackground.setImageResource(R.mipmap.bg_mine_vip_none)
                }
            }

            // An empty signature falls back to the default intro string, run through
            // StringUtils.convert with "lf".
            binding.tvIntroduction.text = if (sign == "") {
                getString(R.string.mine_intro_default)?.let { StringUtils.convert(it, "lf") } ?: ""
            } else sign

            if (adapter.itemCount > 0) {
                adapter.data[0].apply {
                    // The score is shown as the subtitle of position 0.
                    subTitle = score.toString()
                }
                adapter.notifyItemChanged(0)
            }

            if (isTourist == 1) //游客隐藏签到
                binding.tvSign.visibility = View.GONE


            // 检查 isTourist 的值并设置相应的可见性
            if (isTourist != 1) { // 当 isTourist 不是 1 的时候
                binding.tvSign.visibility = View.INVISIBLE
                binding.tvBind.visibility = View.INVISIBLE
            } else { // 当 isTourist 是 1 的时候
                binding.tvSign.visibility = View.GONE
                binding.tvBind.visibility = View.INVISIBLE
            }

            // The label is set even when the view is hidden. todaySign 1 selects the signed
            // string, and any other value selects the sign string.
            binding.tvSign.text =
                getString(if (todaySign == 1) R.string.mine_signed else R.string.mine_sign)
                    ?.let { StringUtils.convert(it, "lf") } ?: ""
        }
        // Undoes the logged-in header so that a logout leaves no stale name, ID, VIP symbol or
        // score. Position 0 goes back to "0".
        if (userInfo == null) {
            binding.ivAvatar.setImageResource(R.mipmap.ic_mine_avatar)
            binding.tvNackName.text =
                getString(R.string.mine_login_name)?.let { StringUtils.convert(it, "lf") } ?: ""
            binding.tvIdNumber.text = ""
            binding.tvMyVip3.text =
                getString(R.string.mine_open_vip)?.let { StringUtils.convert(it, "lf") } ?: ""
            binding.tvIdNumber.visibility = View.GONE
            binding.ivVipSymbol.visibility = View.GONE
            binding.tvIntroduction.text =
                getString(R.string.mine_intro_logged_out)?.let { StringUtils.convert(it, "lf") } ?: ""

            if (adapter.itemCount > 0) {
                adapter.data[0].subTitle = "0"
                adapter.notifyItemChanged(0)
            }
            binding.tvSign.text =
                getString(R.string.mine_sign)?.let { StringUtils.convert(it, "lf") } ?: ""
            binding.tvMyVip3.visibility=View.VISIBLE
            binding.tvTips.visibility = View.VISIBLE
            binding.tvTips.text = "全场漫画,视频抢先免费看"
            binding.ivTips.visibility = View.GONE
            binding.ivVipBackground.setImageResource(R.mipmap.bg_mine_vip_none)
        }
    }

    private fun loadMessageInfo() {
        // The request runs on the io scheduler and delivers on the main thread. Only a success is
        // handled, by posting the bean to myInfoLiveData.
        homeViewModel.model.requestMyInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<Bean<MyInfo>>() {
                override fun onSuccess(bean: Bean<MyInfo>) {
                    homeViewModel.myInfoLiveData.value = bean
                }
            }))
    }

     override fun onUserInfo(bean: Bean<UserInfo>) {

    }

    /**
     * Holds the pulse on tvMyVip3 so that onPause and onDestroy can reach it.
     */
    private var animatorSet: AnimatorSet? = null
    override fun onResume() {
        super.onResume()
        val targetView = binding.tvMyVip3
        // A new set is built on every resume and replaces the reference. Both axes scale 1 to 0.8
        // to 1 over 3000 ms and restart forever.
        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0.8f, 1f).apply {
                    duration = 3000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                },
                ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0.8f, 1f).apply {
                    duration = 3000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                }
            )
        }
        animatorSet?.start()
    }

    // Fragment暂停时，确保动画不会在后台继续运行
    override fun onPause() {
        super.onPause()
        // Pausing keeps the animator's position. The next onResume builds and starts a fresh set.
        animatorSet?.pause()
    }
    override fun onDestroy() {
        super.onDestroy()
        animatorSet?.cancel() // 取消动画
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onStringResult(bean: Bean<String>) {

    }
    override fun onMemberCoins(bean: Bean<MemberCoins>) {

    }

    /**
     * Acts only on code 200 with non-null data. For example, a messageCount of 3 shows the dot on
     * position 1, and 0 hides it.
     */
    override fun onMessageInfo(bean: Bean<MyInfo>) {
        if (bean.code == 200 && bean.data != null) {
            if (adapter.itemCount >= 1) {
                adapter.data[1].apply {
                    dotVisibility = if ((bean.data as MyInfo).messageCount > 0) View.VISIBLE else View.GONE
                }
                adapter.notifyItemChanged(1)
                binding.rv.run {
                    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                }
            }

        }
    }

    override fun onError(e: Throwable) {
    }


    override fun onClick(v: View) {
        when (v.id) {
            // A logged-in user who can upgrade goes to the upgrade page. A non-VIP goes to
            // SpecialEventActivity when the voucher type is 3, and otherwise to Vip2Activity; a
            // null voucher counts as not 3. A VIP who cannot upgrade gets no action. A logged-out
            // user is sent to login.
            R.id.tv_my_vip3 -> {

                if (userInfo != null) {
                    if (VipUtils.canUpgradeVip()) {
                        val bundle = Bundle()
                        bundle.putString("form", "mineVipUpdate")
                        ActivityRouter.startActivity(VipUpdateActivity::class.java,bundle)
                    } else {
                        if (!VipUtils.isVip()) {
                            if (AppState.voucherDetail?.type==3){
                                val bundle = Bundle()
                                // This branch passes its source under "from", while the
                                // Vip2Activity branch below uses "form".
                                bundle.putString("from", "minePage")
                                ActivityRouter.startActivity(SpecialEventActivity::class.java, bundle)
                            }
                            if (AppState.voucherDetail?.type!=3){
                                val bundle = Bundle()
                                bundle.putString("form", "minePage")
                                bundle.putString("comicId", "")
                                if (AppState.voucherDetail?.type==3){
                                    ActivityRouter.startActivity(SpecialEventActivity::class.java, bundle)
                                }
                                if (AppState.voucherDetail?.type!=3){
                                    ActivityRouter.startActivity(Vip2Activity::class.java, bundle)
                                }

                            }
                        }
                    }
                } else {
                    ShanYanUtils.openLogin(activity)
                }
            }
            // Avatar, name and ID all open profile editing for a logged-in user, or login
            // otherwise.
            R.id.iv_avatar, R.id.tv_nack_name, R.id.tv_id_number -> {
                if (userInfo != null) {
                    ActivityRouter.startActivity(SetUpEditActivity::class.java)
                } else {
                    ShanYanUtils.openLogin(activity)
                }
            }
            R.id.tv_bind -> {
                ShanYanUtils.openLogin(activity)
            }
            R.id.tv_sign->{
                ActivityRouter.startActivity(WelfareActivity::class.java)
            }
            R.id.iv_joint_member->{
                // The map becomes a JSON object, common parameters are added to it, and it is sent
                // as a "pageClick" event before the activity starts.
                val eventMap = mapOf(
                    "page" to "mineVipUnion",
                    "button" to "minePageClick",
                    "minePageClick" to "minePageClick",
                    "mineVipUnion" to "mineVipUnion"
                )
                val jsonObject = JSONObject(eventMap)
                AnalyticsTracker.addCommonParams(jsonObject)
                AppLog.onEventV3("pageClick", jsonObject)
                ActivityRouter.startActivity(JointMemberActivity::class.java)
            }
        }
    }
    /**
     * EventBus delivers on the main thread, so the binding can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: BusEvent<Any>) {
        when (event.code) {
            // Recomputes joint-member visibility with the same rule as initUserViewModel, from the
            // current AppState config and voucher.
            136 -> {
                binding.ivJointMember.visibility =
                    if (AppState.config.coMember == "1" && AppState.voucherDetail?.type!=3)
                        View.VISIBLE else View.GONE
            }
            // Privacy mode was turned on or off: the reloaded user carries the new privacyMode.
            132 -> viewModel.refreshUserInfo()
        }
    }

}
