/*
 * A settings dialog for either the frog or the wooden fish feature, chosen by a type kept in the
 * fragment arguments; that type picks the effect lists, labels, preference key and ad position.
 * onCreate builds the lists, and onViewCreated sets up the switches and sliders before binding
 * both grids. User changes go straight to FrogEffectHelper or WoodenFishHelper, while locked skins
 * and voices are unlocked through a rewarded ad. A HandlerThread started at construction rechecks
 * unlock expiry every 15 s until onDismiss, which also saves the pray text and releases the
 * adapters and lists.
 */
package com.cybevia.muyujy.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.ad.AdLoader
import com.cybevia.muyujy.ad.inter.AdListenerAdapter
import com.cybevia.muyujy.adapter.EffectSkinAdapter
import com.cybevia.muyujy.adapter.EffectVoiceAdapter
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.app.DeviceInfo
import com.cybevia.muyujy.databinding.LayoutFrogSettingBinding
import com.cybevia.muyujy.model.bean.EffectSkin
import com.cybevia.muyujy.model.bean.EffectVoice
import com.cybevia.muyujy.sp.SPHelper2
import com.cybevia.muyujy.tools.FrogEffectHelper
import com.cybevia.muyujy.tools.NetworkUtils
import com.cybevia.muyujy.tools.SensorEventHelper
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.UnlockType
import com.cybevia.muyujy.tools.WoodenFishHelper
import com.cybevia.muyujy.tools.factory.EffectResFactory
import com.cybevia.muyujy.ui.view.decor.GridDividerItemDecoration
import com.cybevia.muyujy.ui.view.dialog.ZyDialog
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Same value as the literal 100 that SettingHandler handles and reschedules; the handler code uses
 * the literal, not this name.
 */
const val MSG_SECOND_TIMER = 100

//回调到UI页面
const val DIALOG_SETTING_TYPE_WOODEN_FISH = 1
/**
 * These equal the business type values 1 and 2 that the factory methods store under
 * KEY_BUSINESS_TYPE.
 */
const val DIALOG_SETTING_TYPE_FROG = 2

/**
 * Instances are created through the factory methods: type 2 is frog and type 1 is wooden fish.
 * The type is kept in the arguments, so the system can recreate the dialog.
 */
class WoodenFishEffectSettingDialog() : DialogFragment() {
    /**
     * Private, so a type can only be set through the two factory methods below.
     */
    private constructor(mDialogBusinessType: Int) : this() {
        arguments = Bundle().apply { putInt(KEY_BUSINESS_TYPE, mDialogBusinessType) }
    }

    companion object {
        private const val KEY_BUSINESS_TYPE = "business_type"

        @JvmStatic
        fun newInstanceForFrog(): WoodenFishEffectSettingDialog {
            return WoodenFishEffectSettingDialog(2)
        }

        @JvmStatic
        fun newInstanceForWoodenFish(): WoodenFishEffectSettingDialog {
            return WoodenFishEffectSettingDialog(1)
        }

        const val TAG_FROG_SETTING = "frog_setting"
        const val TAG_WOODEN_FISH_SETTING = "wooden_fish_setting"
    }

    /**
     * Without arguments, or with any value other than 2, the dialog acts as the wooden fish
     * variant; for example, a plain WoodenFishEffectSettingDialog() has null arguments, so the
     * comparison is false.
     */
    private val isFrogBusiness get() = arguments?.getInt(KEY_BUSINESS_TYPE) == 2

    /**
     * Slider value for the auto-beat length, kept between 1 and 30 by the sbBeatLength listener
     * and saved only when the finger lifts.
     */
    private var mCurrentBeatLength = 1
    /**
     * Auto-beat interval derived from sbBeatInterval, running from 0.2 at progress 0 to 5.0 at
     * progress 100, rounded to two decimals.
     */
    private var mCurrentBeatInterval = 0.5f

    private lateinit var mBinding: LayoutFrogSettingBinding
    private var dismissFun: ((Dialog?) -> Unit)? = null
    /**
     * Loaded in initView; onDismiss writes the edited text only when it differs from this value.
     */
    private var mLastPrayText: String? = ""
    /**
     * US symbols force a '.' separator, so the formatted text parses back with toFloat under any
     * device locale; with this pattern 0.488 formats as ".49".
     */
    private val decimalFormat = DecimalFormat(".00", DecimalFormatSymbols(Locale.US))

    /**
     * Created with the field, started in the init block and quit in onDismiss; once set to null it
     * is not recreated in this class.
     */
    private var mHandlerThread: HandlerThread? = HandlerThread("effect_settings_thread")

    private var mSkinAdapter: EffectSkinAdapter? = null
    private var mVoiceAdapter: EffectVoiceAdapter? = null

    private var mFrogVoiceEffects: MutableList<EffectVoice>? = null
    private var mFrogSkinEffects: MutableList<EffectSkin>? = null

    private var mWoodenFishVoiceEffects: MutableList<EffectVoice>? = null
    private var mWoodenFishSkinEffects: MutableList<EffectSkin>? = null

    // 检测皮肤或音效是否过期
    private var mSubHandler: SettingHandler? = null
    /**
     * Set through addMuYUConfigChangeCallback; only the wooden fish controls invoke it, each time
     * with exactly one flag true.
     */
    private var onMuYuConfigChange: ((isBellChanged: Boolean, isBeatIntervalChanged: Boolean, isBeatLengthChanged: Boolean) -> Unit)? =
        null

    /**
     * Runs on mHandlerThread's looper; message 100 posts the expiry checks to the main thread.
     */
    private inner class SettingHandler(looper: Looper) : Handler(looper) {
        /**
         * Message 100 schedules itself again after 15 s, so the checks repeat until onDismiss
         * removes pending messages and quits the thread.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    AppState.getCurrentHandler()?.post {
                        refreshVoiceResExpired()
                        refreshSkinResExpired()
                    }
                    sendMessageDelayed(Message.obtain(this, 100), 15_000)
                }
            }
        }
    }

    /**
     * The expiry thread starts in the constructor rather than in a lifecycle callback.
     */
    init {
        // Property initializers run before this block in declaration order, so mHandlerThread
        // already exists and mSubHandler can be assigned here.
        mHandlerThread?.let {
            it.start()
            mSubHandler = SettingHandler(it.looper)
        }
        // The first expiry check is scheduled 1 s after construction by the background thread,
        // which posts it and anything touching views through AppState.getCurrentHandler().
        mSubHandler?.sendMessageDelayed(
            Message.obtain(mSubHandler, 100),
            1_000L
        )
    }

    /**
     * Replaces any earlier callback, and calling it with no argument clears it. The auto-beat
     * switch reports the first flag, the interval slider the second and the length slider the
     * third.
     */
    fun addMuYUConfigChangeCallback(onMuYuConfigChange: ((isBellChanged: Boolean, isBeatIntervalChanged: Boolean, isBeatLengthChanged: Boolean) -> Unit)? = null) {
        this.onMuYuConfigChange = onMuYuConfigChange
    }

    /**
     * Returns false when no dialog has been created yet.
     */
    fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * The effect lists for the chosen type are built here, once the arguments hold the type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Only the pair of lists for the current type is filled; the other pair stays null, which
        // bindAdapter and the clearing code tolerate through safe calls.
        super.onCreate(savedInstanceState)
        if (isFrogBusiness) {
            mFrogVoiceEffects = EffectResFactory.makeFrogVoiceEffect().toMutableList()
            mFrogSkinEffects = EffectResFactory.makeSkinEffects(true).toMutableList()
        } else {
            mWoodenFishVoiceEffects = EffectResFactory.makeWoodenFishVoiceEffect().toMutableList()
            mWoodenFishSkinEffects = EffectResFactory.makeSkinEffects(false).toMutableList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ZyDialog.builder(requireContext())
            .setWidth(DeviceInfo.getScreenWidth(context))
            .build()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment adds the returned root itself.
        mBinding = LayoutFrogSettingBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * After a normal dismiss the lists are already null and these calls do nothing; otherwise the
     * lists are emptied here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFrogVoiceEffects?.clear()
        mFrogSkinEffects?.clear()
        mWoodenFishSkinEffects?.clear()
        mWoodenFishVoiceEffects?.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The text is trimmed before comparing, so padding the old text with spaces saves nothing;
        // the key depends on the type, and the store is chosen by the current user id.
        mBinding.etPrayText.text.toString().trim().apply {
            if (this != mLastPrayText) {
                SPHelper2.getInstance(
                    AccountManager
                        .getInstance()
                        .getUserId()
                ).setString(getPrayTextKey(), this)
            }
        }
        // The adapters are emptied and dropped before the lists they were filled from are cleared
        // and nulled.
        mSkinAdapter?.clear()
        mVoiceAdapter?.clear()

        mSkinAdapter = null
        mVoiceAdapter = null

        mFrogVoiceEffects?.clear()
        mWoodenFishSkinEffects?.clear()

        mFrogSkinEffects?.clear()
        mWoodenFishVoiceEffects?.clear()

        mFrogVoiceEffects = null
        mWoodenFishSkinEffects = null

        mFrogSkinEffects = null
        mWoodenFishVoiceEffects = null
        mLastPrayText = null

        // Removing all messages ends the 15 s loop, and quitSafely lets messages already due run
        // before the looper stops.
        mSubHandler?.removeCallbacksAndMessages(null)
        mSubHandler = null

        mHandlerThread?.quitSafely()
        mHandlerThread = null


        // The caller's callback runs after the framework dismiss handling and receives the Dialog,
        // which may be null.
        super.onDismiss(dialog)
        dismissFun?.invoke(this.dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.apply {
            // ADJUST_NOTHING keeps the window from resizing when the keyboard opens for
            // etPrayText.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            decorView.fitsSystemWindows = true
        }
        view.fitsSystemWindows = true
        // initView sets the switches and listeners first; bindAdapter then fills the grids from
        // the lists built in onCreate, so onCreate must already have run.
        initView()
        bindAdapter()
    }

    /**
     * The callback is stored before showing, so onDismiss can reach it.
     */
    fun show(manager: FragmentManager, tag: String?, onDismiss: ((Dialog?) -> Unit)?) {
        this.dismissFun = onDismiss
        show(manager, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Without a network connection only a toast is shown; the dialog still opens.
        if (NetworkUtils.isNoNetwork()) {
            AppState.showToastText(AppState.getStringById(R.string.net_error_tip))
        }
        super.show(manager, tag)
    }

    private fun bindAdapter() {
        // In each adapter the first lambda adds R.id.fl_root to clickTarget, and the second passes
        // the selected position to the matching select handler.
        mSkinAdapter = EffectSkinAdapter(
            requireContext(),
            mBinding.rvFrogSkins,
            { _, clickTarget -> clickTarget.add(R.id.fl_root) }) { _, _, selectPosition ->
            onSelectSkinEffect(selectPosition)
        }

        mBinding.rvFrogSkins.adapter = mSkinAdapter

        mVoiceAdapter = EffectVoiceAdapter(
            requireContext(),
            mBinding.rvFrogEffects,
            { _, clickTarget -> clickTarget.add(R.id.fl_root) }) { _, _, selectPosition ->
            onSelectVoiceEffect(selectPosition)
        }
        mBinding.rvFrogEffects.adapter = mVoiceAdapter

        mVoiceAdapter?.clear()

        // Only the branch for the current type has non-null lists, because onCreate built only
        // those.
        if (isFrogBusiness) {
            mFrogVoiceEffects?.let { mVoiceAdapter?.addData(it) }
            mFrogSkinEffects?.let { mSkinAdapter?.addData(it) }
        } else {
            mWoodenFishVoiceEffects?.let { mVoiceAdapter?.addData(it) }
            mWoodenFishSkinEffects?.let { mSkinAdapter?.addData(it) }

        }
    }

    private fun getPrayTextKey(): String {
        // Separate keys keep the frog and wooden fish pray texts apart.
        return if (isFrogBusiness) "frog_pray_text" else "last_beat_wooden_fish_pray_text"
    }

    private fun initView() {
        // The frog variant shows two switches and hides both auto-beat rows; the wooden fish
        // variant shows three switches and the auto-beat controls.
        if (isFrogBusiness) {
            mBinding.llSwitches.weightSum = 2f
            mBinding.llAutoBeat.visibility = View.GONE
            mBinding.llAutoBeatRate.visibility = View.GONE

            mBinding.switchVibrate.isChecked = FrogEffectHelper.getInstance().supportVibrate()

            mBinding.switchVoice.isChecked = !FrogEffectHelper.getInstance().isMute()

            mBinding.tvSkinTitle.setText(R.string.frog_skin)
            mBinding.tvVoiceTitle.setText(R.string.frog_voice_effect)
            mBinding.tvTitle.setText(R.string.setting_of_frog)
        } else {
            mBinding.tvTitle.setText(R.string.setting_of_muyu)
            mBinding.llAutoBeat.visibility = View.VISIBLE
            mBinding.llSwitches.weightSum = 3f
            mBinding.llAutoBeatRate.visibility = View.VISIBLE

            mBinding.switchVibrate.isChecked =
                WoodenFishHelper.getInstance().supportVibrate()

            mBinding.switchVoice.isChecked =
                !WoodenFishHelper.getInstance().inMuteMode()

            mBinding.switchAutoBeat.isChecked =
                WoodenFishHelper.getInstance().isAutoBeatTurnOn()

            // Both sliders start enabled only when auto-beat is on; updateAutoBeatRateUI then
            // applies the same state along with the colors and thumbs.
            mBinding.sbBeatLength.isEnabled = mBinding.switchAutoBeat.isChecked
            mBinding.sbBeatInterval.isEnabled = mBinding.switchAutoBeat.isChecked
            updateAutoBeatRateUI(mBinding.switchAutoBeat.isChecked)

            // This listener is attached after isChecked is set, so the initial value is not
            // written back; the vibrate and voice switches below follow the same order.
            mBinding.switchAutoBeat.setOnCheckedChangeListener { _, isChecked ->
                WoodenFishHelper.getInstance().resetConfig(autoBeat = isChecked)
                updateAutoBeatRateUI(isChecked)
                onMuYuConfigChange?.invoke(true, false, false)
            }

            val timeLengthStr =
                resources.getString(R.string.auto_tunk_time_length)
            val beatIntervalStr =
                getString(R.string.tunk_interval_with_value)

            mCurrentBeatLength = WoodenFishHelper.getInstance()
                .currentBeatLength

            mCurrentBeatInterval =
                WoodenFishHelper.getInstance().currentBeatInterval

            mBinding.run {
                tvBeatInterval.text = String.format(beatIntervalStr, mCurrentBeatInterval.toString())
                tvBeatLength.text = String.format(timeLengthStr, mCurrentBeatLength.toString())
                // Max and progress are set before the listener is attached, so the initial value
                // does not pass through onProgressChanged.
                mBinding.sbBeatLength.max = 30
                mBinding.sbBeatLength.progress = WoodenFishHelper.getInstance().currentBeatLength
                mBinding.sbBeatLength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Progress 0 maps to 1, so the length ranges from 1 to 30; the label
                        // updates while dragging, but the helper is written only in
                        // onStopTrackingTouch.
                        mCurrentBeatLength = if (progress <= 0) 1 else progress
                        val s3 = String.format(timeLengthStr, mCurrentBeatLength.toString())
                        mBinding.tvBeatLength.text = s3
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        WoodenFishHelper.getInstance()
                            .setAutoBeatLength(mCurrentBeatLength)
                        onMuYuConfigChange?.invoke(false, false, true)
                    }
                })

                sbBeatInterval.max = 100
                // Inverse of the mapping in onProgressChanged, truncated by toInt: an interval of
                // 0.5 gives 0.3 * 100 / 4.8 = 6.25, so the progress is 6.
                sbBeatInterval.progress =
                    ((WoodenFishHelper.getInstance().currentBeatInterval - 0.2f) * 100 / 4.8f).toInt()
                sbBeatInterval.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        mCurrentBeatInterval =
                            decimalFormat.format(progress / 100f * 4.8f + 0.2f).toFloat()
                        val s3 = String.format(
                            beatIntervalStr, mCurrentBeatInterval.toString()
                        )
                        mBinding.tvBeatInterval.text = s3
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        WoodenFishHelper.getInstance()
                            .setAutoBeatInterval(mCurrentBeatInterval)
                        onMuYuConfigChange?.invoke(false, true, false)
                    }
                })
            }

            mBinding.tvSkinTitle.setText(R.string.wooden_fish_skin)
            mBinding.tvVoiceTitle.setText(R.string.wooden_fish_voice_effect)
        }
        mBinding.rvFrogSkins.addItemDecoration(
            GridDividerItemDecoration(
                5,
                20, true
            )
        )
        mBinding.rvFrogEffects.addItemDecoration(
            GridDividerItemDecoration(
                5,
                20, true
            )
        )

        mBinding.ivClose.setOnClickListener { dismiss() }

        // Both helpers take the new value as a named argument, but under different parameter
        // names.
        mBinding.switchVibrate.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isFrogBusiness) {
                FrogEffectHelper.getInstance().resetConfig(allowVibrate = isChecked)
            } else {
                WoodenFishHelper.getInstance().resetConfig(supportVibrate = isChecked)
            }
        }

        mBinding.switchVoice.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if (isFrogBusiness) {
                // The voice switch means sound on, so the inverted value is passed as the first
                // argument, mirroring the !isMute() and !inMuteMode() used to set the switch.
                FrogEffectHelper.getInstance().resetConfig(!isChecked)
            } else {
                WoodenFishHelper.getInstance().resetConfig(!isChecked)
            }
        }

        // When nothing is stored yet, the default text 功德+1 is shown; left unchanged, it equals
        // mLastPrayText and is not saved on dismiss.
        mLastPrayText = SPHelper2.getInstance(AccountManager.getInstance().getUserId()).getString(getPrayTextKey(), "功德+1")

        mBinding.etPrayText.setText(mLastPrayText)
    }

    // 激活皮肤效果
    private fun activeSkin(position: Int) {
        // Success, unlock failure and ad load failure map to the three callbacks of
        // requestRewardVideo, in that order.
        this.requestRewardVideo({
            unlockSkinAfterAd(position)
        },{
            AppState.showToastText(
                AppState.getStringById(R.string.tip_unlock_fail)
            )
        },{
            AppState.showToastText(
                AppState.getStringById(R.string.tip_ad_load_fail)
            )
        })
    }

    /**
     * The item is looked up again by position after the ad closes; if getItem returns null,
     * nothing is unlocked or switched.
     */
    private fun unlockSkinAfterAd(position: Int) {
        val skin = mSkinAdapter?.getItem(position)

        skin?.let {
            EffectResFactory.unlockSkinRes(it)
            AppState.showToastText("皮肤已限时解锁 24h，快来体验吧")
            switchSkinEffect(position)
        }
    }

    // 选中某个皮肤
    private fun onSelectSkinEffect(selectPosition: Int) {
        val skinEffect = mSkinAdapter?.getItem(selectPosition)

        // && binds tighter than ||, so free items pass, and otherwise the item must be unlocked
        // with a positive expiry; for example, locked = false with unlockExpiredTimestamp = 0
        // still goes to the ad branch, and so does a null item.
        if (skinEffect?.free == true
            || skinEffect != null
            && !skinEffect.locked
            && skinEffect.unlockExpiredTimestamp > 0
        ) { // 使用免费或者已解锁且未过期皮肤
            SensorEventHelper.trackSettingResSwitchEvent(
                isFrogBusiness = isFrogBusiness,
                isSkinRes = true,
                resName = skinEffect.name,
                unlockType = if (skinEffect.free) UnlockType.Free else UnlockType.Unlocked
            )
            switchSkinEffect(selectPosition)
        } else {
            // A missing network only adds a toast; the ad request still follows.
            if (NetworkUtils.isNoNetwork()) {
                AppState.showToastText(AppState.getStringById(R.string.net_error_tip))
            }
            SensorEventHelper.trackSettingResSwitchEvent(
                isFrogBusiness = isFrogBusiness,
                isSkinRes = true,
                resName = skinEffect?.name,
                unlockType = UnlockType.AdInspire
            )
            // With a null item the ad still loads, and unlockSkinAfterAd then does nothing.
            activeSkin(selectPosition)
        }
    }

    private fun activeVoice(position: Int) {
        this.requestRewardVideo({
            unlockVoiceAfterAd(position)
        },{
            AppState.showToastByResId(R.string.tip_unlock_fail)
        },{
            AppState.showToastByResId(R.string.tip_ad_load_fail)
        })
    }

    private fun unlockVoiceAfterAd(position: Int) {
        val voice = mVoiceAdapter?.getItem(position)
        voice?.let {
            EffectResFactory.unlockVoiceRes(it)
            AppState.showToastText("${it.name}已限时解锁 24h，快来体验吧")
            switchVoiceEffect(position)
        }
    }

    // 选中语音音效
    private fun onSelectVoiceEffect(selectPosition: Int) {
        val voiceEffect = mVoiceAdapter?.getItem(selectPosition)
        // Same test as for skins, but voices are tracked by desc rather than name.
        if (voiceEffect?.free == true
            || voiceEffect != null
            && !voiceEffect.locked
            && voiceEffect.unlockExpiredTimestamp > 0
        ) { // 使用免费或者已解锁且未过期音效
            SensorEventHelper.trackSettingResSwitchEvent(
                isFrogBusiness = isFrogBusiness,
                isSkinRes = false,
                resName = voiceEffect.desc,
                unlockType = if (voiceEffect.free) UnlockType.Free else UnlockType.Unlocked
            )
            switchVoiceEffect(selectPosition)
        } else {
            if (NetworkUtils.isNoNetwork()) {
                AppState.showToastText(AppState.getStringById(R.string.net_error_tip))
            }
            SensorEventHelper.trackSettingResSwitchEvent(
                isFrogBusiness = isFrogBusiness,
                isSkinRes = false,
                resName = voiceEffect?.desc,
                unlockType = UnlockType.AdInspire
            )
            activeVoice(selectPosition)
        }
    }

    /**
     * 刷新皮肤的过期状态
     *
     * 注：过期是指限时解锁的皮肤失效，变为上锁状态
     */
    private fun refreshSkinResExpired() {
        // Only paid items that are currently unlocked and have an expiry set are checked.
        val currTime = System.currentTimeMillis()

        mSkinAdapter?.data?.forEachIndexed { index: Int, item: EffectSkin ->
            if (!item.locked && !item.free && item.unlockExpiredTimestamp > 0) {
                val leftTime: Long = item.unlockExpiredTimestamp - currTime
                // For example, an expiry one hour ahead gives a leftTime of 3,600,000, which only
                // redraws the item with a payload; 0, a negative value, or a full day or more
                // falls to the lock branch.
                if (leftTime in 1 until 86_400_000L) { // 皮肤即将过期
                    AppState.getCurrentHandler()?.post {
                        mSkinAdapter?.notifyItemChanged(index, "skin_effect_invalidity_payload")
                    }
                } else { // 皮肤已过期
                    // The selection is read before lockSkinRes runs, and the fallback switch is
                    // posted as a separate task.
                    val wasSelected = item.selected
                    EffectResFactory.lockSkinRes(item)
                    AppState.getCurrentHandler()?.post {
                        // When the selected item expires, the selection falls back to position 0.
                        if (wasSelected) switchSkinEffect(0)
                    }
                }
            }
        }
    }

    /**
     * 刷新语音的过期状态
     *
     * 注：过期是指限时解锁的音效失效，变为上锁状态
     */
    private fun refreshVoiceResExpired() {
        val currTime = System.currentTimeMillis()
        mVoiceAdapter?.data?.forEachIndexed { index: Int, item: EffectVoice ->
            if (!item.locked && !item.free && item.unlockExpiredTimestamp > 0) {
                val leftTime: Long = item.unlockExpiredTimestamp - currTime
                // Uses the same time window and lock rules as refreshSkinResExpired, with the
                // voice payload and lockVoiceRes.
                if (leftTime in 1 until 86_400_000L) { // 入参的语音音效即将过期
                    AppState.getCurrentHandler()?.post {
                        mVoiceAdapter?.notifyItemChanged(index, "voice_effect_invalidity_payload")
                    }
                } else { // 入参的语音音效已过期
                    val wasSelected = item.selected
                    EffectResFactory.lockVoiceRes(item)
                    AppState.getCurrentHandler()?.post {
                        // Only the selected voice falls back to position 0. tryPlay is false so
                        // that an expiry found in the background never plays a sound.
                        if (wasSelected) switchVoiceEffect(0, false)
                    }
                }
            }
        }
    }

    /**
     * The three flags collect events from the ad listener and are read when the video closes.
     */
    private fun requestRewardVideo(onUnLockSuccess: () -> Unit, onUnLockFail: () -> Unit, onRequestFail: () -> Unit) {
        var isLoadVideoFail = false // 广告没有被正常加载
        var isRewardVerify = false
        var isVideoComplete = false

        AdLoader.loadRewardOrInsertAd(
            requireActivity(),
            if (isFrogBusiness) "MUYU_FROG_VIDEO" else "MUYU_FISH_VIDEO",
            null,
            object : AdListenerAdapter() {
                // Sets isLoadVideoFail before reporting, and onVideoClose checks that flag first.
                override fun onAdLoadFailed(pos: String) {
                    isLoadVideoFail = true
                    onRequestFail()
                }

                override fun onRewardVerify(map: Map<String, Any>?) {
                    isRewardVerify = true
                }

                override fun onVideoComplete() {
                    isVideoComplete = true
                }

                // On close, a load failure takes priority; next, a verified reward unlocks even if
                // the video was not completed. With no reward, an incomplete video reports unlock
                // failure and a completed one reports nothing.
                override fun onVideoClose() {
                    if (isLoadVideoFail) {
                        onRequestFail()
                    } else if (isRewardVerify) {
                        onUnLockSuccess()
                    } else {
                        if (!isVideoComplete) { // 由于操作导致视频未播放完
                            onUnLockFail()
                        }
                    }
                }
            })
    }

    /**
     * 切换皮肤效果
     */
    private fun switchSkinEffect(selectPosition: Int) {
        // Every selected item is cleared first, so afterwards only the item at selectPosition, if
        // any, is selected.
        mSkinAdapter?.data?.forEachIndexed { index: Int, item: EffectSkin ->
            if (item.selected) {
                item.selected = false
                mSkinAdapter?.notifyItemChanged(index)
            }
        }
        val skin = mSkinAdapter?.getItem(selectPosition)
        skin?.selected = true
        mSkinAdapter?.notifyItemChanged(selectPosition)

        // The helper receives the new key along with the expiry and free flag, so the expiry
        // details are saved together with the switch.
        skin?.apply {
            SkinEffectHelper.getInstance()
                .switchSkinRes(key, isFrogBusiness)

            SkinEffectHelper.getInstance()
                .saveCurrPaidSkinResInvalidityInfo(
                    key,
                    unlockExpiredTimestamp,
                    isFrogBusiness, free
                )
        }
    }

    /**
     * 切换语音效果
     */
    private fun switchVoiceEffect(selectPosition: Int, tryPlay: Boolean = true) {
        // tryPlay defaults to true for user selections; refreshVoiceResExpired passes false.
        mVoiceAdapter?.data?.forEachIndexed { index: Int, item: EffectVoice ->
            if (item.selected) {
                item.selected = false
                mVoiceAdapter?.notifyItemChanged(index)
            }
        }

        val voice = mVoiceAdapter?.getItem(selectPosition)
        voice?.selected = true
        mVoiceAdapter?.notifyItemChanged(selectPosition)

        // Does nothing if the position has no item in the adapter.
        voice?.apply {
            // When sparseKey2RawRes returns null for the key, the selection still moves, but
            // neither helper is updated.
            FrogEffectHelper.sparseKey2RawRes(key)?.let { pair ->
                if (isFrogBusiness) {
                    // The frog helper takes both values of the pair and the wooden fish helper
                    // only the second; in both, the sound plays before the switch is saved.
                    FrogEffectHelper.getInstance().apply {
                        if (tryPlay) { // 播放音效
                            tryPlaySpecificEffect(pair.first, pair.second)
                        }
                        switchRawRes(pair.first, pair.second)

                        saveCurrPaidSkinResInvalidityInfo(
                            key,
                            unlockExpiredTimestamp,
                            free
                        )
                    }
                } else {
                    WoodenFishHelper.getInstance().apply {
                        if (tryPlay) { // 播放音效
                            tryPlaySpecificEffect(pair.second)
                        }

                        switchVoiceEffect(pair.second)
                        saveCurrPaidSkinResInvalidityInfo(
                            key,
                            unlockExpiredTimestamp,
                            free
                        )
                    }
                }
            }
        }
    }

    private fun updateAutoBeatRateUI(open: Boolean) {
        // Visibility follows the switch, while colors, thumbs and enabled state follow open; every
        // caller here passes the switch state, so the two agree.
        mBinding.llAutoBeatRate.visibility = if (mBinding.switchAutoBeat.isChecked) View.VISIBLE else View.GONE
        val labelColor: Int
        val thumbRes: Int
        if (open) {
            labelColor = resources.getColor(R.color.item_h2_text_color_white)
            thumbRes = R.drawable.thumb
        } else {
            labelColor = resources.getColor(R.color.color_66FFFFFF)
            thumbRes = R.drawable.thumb_disable
        }

        mBinding.also {
            it.tvBeatInterval.setTextColor(labelColor)
            it.tvBeatLength.setTextColor(labelColor)
            it.sbBeatInterval.thumb = resources.getDrawable(thumbRes)
            it.sbBeatLength.thumb =
                resources.getDrawable(thumbRes)

            it.sbBeatInterval.isEnabled = open
            it.sbBeatLength.isEnabled = open
        }
    }
}
