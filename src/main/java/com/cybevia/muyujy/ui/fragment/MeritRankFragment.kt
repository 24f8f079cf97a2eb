/*
 * Shows the merit leaderboard page: the current user's own rank card, the top three entries and a
 * list fed through MeritRankAdapter, with pull-to-refresh and an error view. The presenter is
 * created in init, onCreate reads the FROM value from the arguments, and onCreateView inflates the
 * binding and lets initView wire the listeners and start the first request. The public bind,
 * refresh and error methods all write to mBinding, so they can only run after onCreateView has set
 * it.
 */
package com.cybevia.muyujy.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.adapter.MeritRankAdapter
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.base.coverFragment.BaseFragment
import com.cybevia.muyujy.databinding.FragmentRankBinding
import com.cybevia.muyujy.model.bean.UserCurrentRank
import com.cybevia.muyujy.model.bean.UserMeritData
import com.cybevia.muyujy.presenter.MeritRankPresenter
import com.cybevia.muyujy.tools.CommonUtils
import com.cybevia.muyujy.tools.glide.GlideUtil
import kotlin.jvm.JvmStatic

/**
 * 功德榜
 */
class MeritRankFragment : BaseFragment<MeritRankPresenter>() {
    lateinit var mBinding: FragmentRankBinding
    var mAdapter: MeritRankAdapter? = null
    var mFrom: FROM? = null
    /**
     * Holds the avatar's start margin from the layout, saved just before the first shift; it stays
     * null until a logged-in user has been bound as in rank.
     */
    private var mAvatarDefaultMarginStart: Int? = null

    init {
        mPresenter = MeritRankPresenter(this)
    }

    override fun getEnterEvent(): String {
        return "enter_rankinglist_page"
    }

    override fun getPage(): String {
        return "排行榜页"
    }

    override fun getBarTab(): String {
        return "排行"
    }

    override fun getPageType(): String {
        return "merit_rank"
    }

    fun getAdapter(): MeritRankAdapter? {
        return mAdapter
    }

    companion object {
        @JvmStatic
        fun newInstance(from: FROM): MeritRankFragment {
            val fragment = MeritRankFragment()
            val bundle = Bundle()
            bundle.putSerializable("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // If the value is missing or of another type, the safe cast leaves mFrom null, and the
            // back button then takes the plain remove branch.
            mFrom = bundle.getSerializable("from") as? FROM
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentRankBinding.inflate(inflater, container, false)
        initView()
        return mBinding.root
    }

    private fun initView() {

        mBinding.refreshLayout.setOnRefreshListener {
            //刷新 重新加载数据
            mPresenter.requestMeritRankData()
        }
        // On the main tab the title bar is hidden and the top layout moves down 30dp, but only if
        // its params are ConstraintLayout params.
        if (mFrom === FROM.MainTab) {
            mBinding.titleBar.setVisibility(View.GONE)
            val layoutParams = mBinding.topLayout.layoutParams
            (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                CommonUtils.dpToPxApp(30)
        }

        mBinding.ivBack.setOnClickListener {
            // Mine removes this fragment and then sends message 26 after 50 ms, MainTab only sends
            // the message, and any other value, including null, only removes the fragment.
            when (mFrom) {
                FROM.Mine -> {
                    coverFragmentManager.removeFragment(this)
                    AppState.getCurrentHandler().sendEmptyMessageDelayed(26, 50)
                }
                FROM.MainTab -> {
                    AppState.getCurrentHandler().sendEmptyMessageDelayed(26, 50)
                }
                else -> {
                    coverFragmentManager.removeFragment(this)
                }
            }
        }
        mBinding.ivClose.setOnClickListener { coverFragmentManager.removeFragment(this) }
        mBinding.errorView.setRetryCallback {
            // The spinner is turned on here because a retry does not come from a pull gesture,
            // which would show it by itself.
            mBinding.refreshLayout.setRefreshing(true)
            //重试
            mPresenter.requestMeritRankData()
        }
        mAdapter = MeritRankAdapter(requireContext())
        mBinding.rvRank.setAdapter(mAdapter)
        // The first load starts here, after mAdapter exists, so data that arrives can go to the
        // list.
        mPresenter.requestMeritRankData()
    }

    fun bindUserRank(userCurrentRank: UserCurrentRank?) {

        //用户头像信息
        GlideUtil.loadRoundImage(mBinding.ivUserAvatar, userCurrentRank?.avatar, context = requireContext())
        // A logged-out user sees only the login tip; the rank and distance views keep whatever
        // state they had.
        if (!AccountManager.isLoggedIn()) {
            //未登录的时候，提示去登陆
            mBinding.tvUserMerit.text = AccountManager.getInstance().getLoginTip()
        } else {
            // Shown again on every logged-in bind because the in-rank branch hides it.
            mBinding.tvUserRank.setVisibility(View.VISIBLE)
            // The avatar start margin goes back to its layout value, the in-rank branch shifts it again.
            (mBinding.ivUserAvatar.layoutParams as? RelativeLayout.LayoutParams)?.let { lp ->
                mAvatarDefaultMarginStart?.let { lp.setMarginStart(it) }
            }
            // The saved default is captured only once, so a later bind can restore it. For
            // example, if the layout margin were 8px, the first in-rank bind saves 8 and sets
            // 20dp, and a later not-in-rank bind resets it to 8. A null userCurrentRank falls
            // through to "待更新".
            if (userCurrentRank?.isInRank==true) {
                mBinding.tvUserRank.text = ""
                mBinding.tvUserRank.setVisibility(View.GONE)
                //排名区域往右 把头像区域露出来
                val layoutParams = mBinding.ivUserAvatar.layoutParams
                (layoutParams as? RelativeLayout.LayoutParams)?.let { lp ->
                    if (mAvatarDefaultMarginStart == null) mAvatarDefaultMarginStart = lp.marginStart
                    lp.setMarginStart(CommonUtils.dpToPxApp(20))
                }
            } else if (userCurrentRank?.isNotInRank==true) {
                mBinding.tvUserRank.text = "未上榜"
            } else {
                mBinding.tvUserRank.text = "待更新"
            }

            //功德值信息
            if (userCurrentRank?.merit_num_str.isNullOrBlank()) {
                mBinding.tvUserMerit.setText(R.string.empty_merit_value_desc)
            } else {
                mBinding.tvUserMerit.text = userCurrentRank?.merit_num_str
            }

            //距离上榜所需功德，为0时显示“继续冲刺”
            mBinding.tvDistanceMerit.setVisibility(View.VISIBLE)
            // A blank value hides the line, only the exact string "0" shows "继续冲刺", and anything
            // else, such as "00", is put into the format string.
            if (userCurrentRank?.enter_rank_need_merit_num.isNullOrBlank()) {
                mBinding.tvDistanceMerit.setVisibility(View.GONE)
            } else if ("0" == userCurrentRank?.enter_rank_need_merit_num) {
                mBinding.tvDistanceMerit.text = "继续冲刺"
            } else {
                mBinding.tvDistanceMerit.text = String.format(
                    getString(R.string.distance_merit_for_rank),
                    userCurrentRank?.enter_rank_need_merit_num
                )
            }
        }
    }

    /**
     * A null entry gives a null nick and an empty merit text, because appendMerit returns "" for
     * null.
     */
    fun bindPrevious3(u1: UserMeritData?, u2: UserMeritData?, u3: UserMeritData?) {
        GlideUtil.loadRoundImage(mBinding.ivFirstAvatar, u1?.avatar, context = requireContext())
        GlideUtil.loadRoundImage(mBinding.ivSecondAvatar, u2?.avatar, context = requireContext())
        GlideUtil.loadRoundImage(mBinding.ivThirdAvatar, u3?.avatar, context = requireContext())
        mBinding.tvFirstNick.setText(u1?.nick)
        mBinding.tvFirstMerit.setText(appendMerit(u1?.merit_num_str))
        mBinding.tvSecondNick.setText(u2?.nick)
        mBinding.tvSecondMerit.setText(appendMerit(u2?.merit_num_str))
        mBinding.tvThirdNick.setText(u3?.nick)
        mBinding.tvThirdMerit.setText(appendMerit(u3?.merit_num_str))
    }

    fun stopRefreshing() {
        //延迟一会关闭刷新
        mBinding.refreshLayout.postDelayed(
            { mBinding.refreshLayout.setRefreshing(false) },
            500
        )
    }

    fun hideError() {
        mBinding.errorView.setVisibility(View.GONE)
        mBinding.contentLayout.setVisibility(View.VISIBLE)
    }

    /**
     * isNetErr lets the error view choose between its network and non-network error display.
     */
    fun showError(isNetErr: Boolean) {
        mBinding.errorView.setVisibility(View.VISIBLE)
        // 设置错误类型
        mBinding.errorView.setDefaultIsNetErr(isNetErr)
        mBinding.contentLayout.setVisibility(View.GONE)
    }
}

/**
 * Adds the unit only when the text lacks it: "1200" becomes "1200功德", "1200功德" is returned as it
 * is, and null or blank text gives "".
 */
private fun appendMerit(str: String?): String {
    if (str.isNullOrBlank()) return ""
    return if (!str.contains("功德")) {
        "${str}功德"
    } else {
        str
    }
}
