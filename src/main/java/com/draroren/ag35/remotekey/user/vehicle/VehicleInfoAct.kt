/*
 * Shows one vehicle's details and the users linked to it, and lets the owner revoke a user's
 * grant, share a grant QR code or unbind the vehicle with an SMS-style captcha. onCreate fills the
 * detail texts from the parcel in the intent and, once the main thread is idle, chains the
 * main-user request into the all-users request, whose result SubUserListConsumer turns into rows
 * before the card animates in. The mainUser field set by that chain decides whether unbinding and
 * sharing are allowed. The unbind dialog's views, buttons and CompositeDisposable are assigned by
 * showUnbindDialog, so the captcha countdown and unbind request only run after that dialog is
 * built.
 */
package com.draroren.ag35.remotekey.user.vehicle

import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.google.android.material.snackbar.Snackbar
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.CaptchaBean
import com.draroren.ag35.remotekey.base.data.bean.CommonBean
import com.draroren.ag35.remotekey.base.data.bean.FindAllUsersBean
import com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean
import com.draroren.ag35.remotekey.base.data.bean.FindMainUserBean
import com.draroren.ag35.remotekey.user.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Also serves as the click listener for the back, unbind and share views, dispatching on the view
 * id in onClick.
 */
class VehicleInfoAct : AppCompatActivity(), View.OnClickListener {

    /**
     * Replaced each time the unbind dialog opens and cleared when it is dismissed, which cancels
     * the countdown, captcha request and unbind request added to it.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Stays null until findMainUser answers with code "1" and a non-empty list; while null the
     * share click does nothing and every listed user is shown.
     */
    private var mainUser: FindMainUserBean.DatasBean? = null
    /**
     * Built once by openShareDialog and reused on later shares; loadingView and shareImage are
     * views inside it.
     */
    private var shareDialog: Dialog? = null
    private lateinit var unbindCaptcha: TextView
    private lateinit var unbindInfo: TextView
    private lateinit var unbindLoading: View
    private var loadingView: View? = null
    private var shareImage: ImageView? = null
    private lateinit var unbindEdit: EditText
    /**
     * Elapsed-realtime of the previous unbind tap; it starts at 0, so the first tap is measured
     * against boot time and normally passes.
     */
    private var lastClickTime: Long = 0
    private lateinit var positiveBtn: Button
    private lateinit var negativeBtn: Button
    /**
     * Captcha value returned by the server; the typed text must equal it exactly before unbinding
     * is enabled, and it is sent with the unbind request.
     */
    private var captchaCode: String? = null
    /**
     * Looked up lazily on first use, so none of these may be touched before setContentView in
     * onCreate.
     */
    private val v_root by lazy { findViewById<View>(R.id.v_root) }
    private val v_v by lazy { findViewById<View>(R.id.v_v) }
    private val v_v_txt_license_plate by lazy { findViewById<TextView>(R.id.v_v_txt_license_plate) }
    private val v_v_txt_host by lazy { findViewById<TextView>(R.id.v_v_txt_host) }
    private val v_option_txt_brand by lazy { findViewById<TextView>(R.id.v_option_txt_brand) }
    private val v_option_txt_model by lazy { findViewById<TextView>(R.id.v_option_txt_model) }
    private val v_option_txt_date by lazy { findViewById<TextView>(R.id.v_option_txt_date) }
    private val v_option_txt_mileage by lazy { findViewById<TextView>(R.id.v_option_txt_mileage) }
    private val v_option_txt_city by lazy { findViewById<TextView>(R.id.v_option_txt_city) }
    private val v_option_txt_vin by lazy { findViewById<TextView>(R.id.v_option_txt_vin) }
    private val v_option_txt_engine by lazy { findViewById<TextView>(R.id.v_option_txt_engine) }
    private val v_unbind by lazy { findViewById<View>(R.id.v_unbind) }
    private val v_loading by lazy { findViewById<View>(R.id.v_loading) }
    /**
     * Sub-user rows are inserted into this container, and swiping is switched on in it only for
     * the owner.
     */
    private val v_v_container by lazy { findViewById<CancelGrantLayout>(R.id.v_v_container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this,
            com.draroren.ag35.remotekey.base.R.color.base_colorAccent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setContentView(R.layout.user_vehicle_info_act)

        // 初始状态隐藏
        v_v.scaleX = 0f
        v_v.scaleY = 0f
        // 界面空闲后再请求车主信息
        Looper.myQueue().addIdleHandler {
            requestMainUser()
            // Returning false removes the idle handler, so the request runs only on the first idle
            // pass.
            false
        }

        bindVehicleDetails()
    }

    /**
     * Reading vehicle here forces the lazy cast of the "data" extra, so a missing or wrong-typed
     * extra fails at this point.
     */
    private fun bindVehicleDetails() {
        v_v_txt_license_plate.text = vehicle.licensePlate
        v_option_txt_brand.text = vehicle.brand
        v_option_txt_model.text = vehicle.model
        v_option_txt_date.text = vehicle.departureTime
        v_option_txt_mileage.text = vehicle.drivingMileage
        v_option_txt_city.text = vehicle.area
        v_option_txt_vin.text = vehicle.vin
        v_option_txt_engine.text = vehicle.engineNumber
    }

    /**
     * The card starts at scale 0, shifted half the root width right and one card height up,
     * pivoting on its right-middle edge, then overshoots into place over 1400 ms. Example: a
     * 400x200 card in a 1080-wide root gets pivot (400, 100) and starts at translation (540,
     * -200); shr 1 halves the value.
     */
    private fun playEntranceAnimation() {
        v_v.pivotX = v_v.width.toFloat()
        v_v.pivotY = (v_v.height shr 1).toFloat()
        v_v.translationX = (v_root.width shr 1).toFloat()
        v_v.translationY = -v_v.height.toFloat()
        v_v.animate()
            .setInterpolator(OvershootInterpolator())
            .setDuration(1400)
            .scaleX(1f)
            .scaleY(1f)
            .translationX(0f)
            .translationY(0f)
            .start()
    }

    /**
     * Loads the main user and then all users of this VIN in one chain; either request failing
     * hides the loader and shows the error in a dialog. AutoDispose ends the chain at the
     * lifecycle event matching the one current at subscription.
     */
    private fun requestMainUser() {
        DataManager.getInstance(this)
            .findMainUser(null, vehicle.vin)
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .doOnNext {
                // Code "1" marks success; firstOrNull yields null for an empty list, which clears
                // any earlier main user.
                mainUser = if ("1" == it.code) it.datas?.firstOrNull() else null
                // The unbind view is enabled only when the main user's phone equals the phone held
                // by DataManager.
                if (mainUser?.phone == DataManager.getInstance(null).phone) {
                    v_unbind.isEnabled = true
                }
                // Without a main user the line stays empty instead of reading "null***null".
                v_v_txt_host.text = mainUser?.phone?.let {
                    // Keeps the first three characters and everything from index 7; for
                    // "12345678901" this gives "123***8901".
                    String.format("%s***%s", it.substring(0, 3), it.substring(7))
                } ?: ""
            }
            .observeOn(Schedulers.io())
            .flatMap {
                DataManager.getInstance(this)
                    .findAllUsers(vehicle.vin)
            }
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                v_loading.visibility = View.VISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .`as`(AutoDispose.autoDisposable<FindAllUsersBean>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(SubUserListConsumer(), Consumer<Throwable> {
                v_loading.visibility = View.GONE
                AlertDialog.Builder(this)
                    .setMessage(it.message)
                    .show()
            })
    }

    /**
     * Shows a blocking progress dialog, then calls bindChildUser with the user id, VIN and appId.
     * On code "1" the given row is removed from the container; otherwise the server message or the
     * error text goes to a Snackbar, and the progress dialog is dismissed in every case.
     */
    private fun requestCancelGrant(userId: String, parent: View) {
        val progressDlg = ProgressDialog.show(this, null, "取消授权")
        DataManager.getInstance(null)
            .bindChildUser(userId, vehicle.vin, vehicle.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .`as`(AutoDispose.autoDisposable<CommonBean>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                progressDlg.dismiss()
                if ("1" == it.code) {
                    v_v_container.removeView(parent)
                } else {
                    Snackbar.make(v_v_container,
                        it.msg,
                        Snackbar.LENGTH_SHORT)
                        .show()
                }
            }, {
                progressDlg.dismiss()
                Snackbar.make(v_v_container,
                    it.message.toString(),
                    Snackbar.LENGTH_SHORT)
                    .show()
            })
    }

    /**
     * Only reached from the share click after mainUser is known. The payload joins
     * "grantAuthorization", the main user id, the VIN and the appId with "&&"; the side is 144dp
     * in pixels, e.g. 432 px at density 3.0. Encoding runs on the computation scheduler, and an
     * error dismisses the dialog.
     */
    private fun generateShareQr() {
        val qrContent = "grantAuthorization&&" + this.mainUser?.userId + "&&" + this.vehicle.vin + "&&" +
            this.vehicle.appId
        val qrSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            144f,
            resources.displayMetrics)
            .toInt()
        Observable.fromCallable { QRCodeEncoder.syncEncodeQRCode(qrContent, qrSize) }
            .subscribeOn(Schedulers.computation())
            .doOnSubscribe { openShareDialog(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .`as`(AutoDispose.autoDisposable<Bitmap>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ displayShareQr(it) }, {
                shareDialog?.dismiss()
            })
    }

    /**
     * A dialog that already exists is shown again and reset to its loading state. Otherwise a
     * non-cancelable dialog is built whose close button disposes the Disposable passed when it was
     * built.
     */
    private fun openShareDialog(d: Disposable) {
        if (null != shareDialog) {
            if (!shareDialog!!.isShowing) {
                shareDialog!!.show()
            }
            loadingView?.visibility = View.VISIBLE
            shareImage?.visibility = View.GONE
            return
        }
        shareDialog = AlertDialog.Builder(this)
            .setView(R.layout.user_v_info_dlg_share)
            .setTitle("授权")
            .setPositiveButton("关闭", { _, _ -> d.dispose() })
            .setCancelable(false)
            .show()
        // Looked up after show(), once the dialog's content view exists.
        loadingView = shareDialog?.findViewById(R.id.loading_bar)
        shareImage = shareDialog?.findViewById(R.id.share_img)
    }

    /**
     * A null bitmap, or a dialog without the image view, dismisses the dialog instead of showing a
     * QR code.
     */
    private fun displayShareQr(bitmap: Bitmap?) {
        if (null != bitmap) {
            loadingView?.visibility = View.GONE
            shareImage?.visibility = View.VISIBLE
            val image = shareImage
            if (null != image) {
                image.setImageBitmap(bitmap)
                return
            }
        }
        shareDialog?.dismiss()
    }

    private fun showUnbindDialog() {
        // 忽略 1 秒内的重复点击
        val currentClickTime = SystemClock.elapsedRealtime()
        // Example: taps at 5000 ms and 5600 ms give 600, so the second is dropped; lastClickTime
        // is still updated, so a run of quick taps keeps being ignored.
        val interval = currentClickTime - lastClickTime
        lastClickTime = currentClickTime
        if (interval < 1000) {
            return
        }
        // A fresh container per dialog, so clearing on dismiss only cancels work started from this
        // dialog.
        compositeDisposable = CompositeDisposable()
        val dlg = AlertDialog.Builder(this)
            .setTitle("解绑当前车机")
            .setView(R.layout.user_v_info_dlg_unbind)
            .setPositiveButton("解绑", null)
            .setNegativeButton("取消", null)
            .setCancelable(false)
            .show()
        dlg.setOnDismissListener {
            compositeDisposable.clear()
        }
        negativeBtn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE)
        positiveBtn = dlg.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveBtn.setOnClickListener {
            // The label becomes "关闭" only after a successful unbind; the next tap closes the
            // dialog and finishes the activity.
            if (positiveBtn.text == "关闭") {
                dlg.dismiss()
                finish()
            } else {
                positiveBtn.isEnabled = false
                negativeBtn.isEnabled = false
                unbindInfo.text = ""
                submitUnbindRequest()
            }
        }
        // Stays disabled until the typed text matches the received captcha.
        positiveBtn.isEnabled = false
        unbindCaptcha = dlg.findViewById<TextView>(R.id.unbind_captcha)!!
        unbindCaptcha.setOnClickListener {
            unbindCaptcha.isEnabled = false
            unbindCaptcha.setTextColor(Color.GRAY)
            unbindInfo.text = ""
            // Starts the 120-second countdown, which also sends the captcha request.
            runCaptchaCountdown()
        }
        unbindInfo = dlg.findViewById<TextView>(R.id.unbind_info)!!
        unbindLoading = dlg.findViewById<View>(R.id.unbind_loading)!!
        unbindEdit = dlg.findViewById<EditText>(R.id.unbind_edit)!!
        unbindEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Empty input clears the message; any non-empty input is compared with
                // captchaCode, which is still null before the captcha arrives, so every input is
                // then rejected.
                if (null != text && 0 == text.length) {
                    unbindInfo.text = ""
                    positiveBtn.isEnabled = false
                } else if (null == captchaCode || captchaCode != text?.toString()) {
                    unbindInfo.text = "验证码错误！"
                    positiveBtn.isEnabled = false
                } else {
                    unbindInfo.text = ""
                    positiveBtn.isEnabled = true
                }
            }

            override fun beforeTextChanged(p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int) {
            }
        })
    }

    /**
     * Sends captchaCode and the VIN; the subscription joins compositeDisposable so dismissing the
     * dialog cancels it, and AutoDispose stops it at ON_DESTROY. Both outcomes re-enable the
     * positive button, so a failed attempt can be retried.
     */
    private fun submitUnbindRequest() {
        DataManager.getInstance(null)
            .unbindVehicle(captchaCode, vehicle.vin)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                compositeDisposable.add(it)
                unbindLoading.visibility = View.VISIBLE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .`as`(AutoDispose.autoDisposable<CommonBean>(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                unbindLoading.visibility = View.INVISIBLE
                positiveBtn.isEnabled = true
                // On success the negative button stays disabled and the positive one turns into a
                // close button; on a server error the cancel button is enabled again.
                if ("1" == it.code) {
                    positiveBtn.text = "关闭"
                    unbindInfo.text = "解绑成功！"
                    unbindInfo.setTextColor(ContextCompat.getColor(this,
                        com.draroren.ag35.remotekey.base.R.color.base_colorAccent))
                } else {
                    unbindInfo.text = it.msg
                    negativeBtn.isEnabled = true
                }
            }, {
                unbindLoading.visibility = View.INVISIBLE
                positiveBtn.isEnabled = true
                negativeBtn.isEnabled = true
                unbindInfo.text = it.message
            })
    }

    /**
     * intervalRange emits 0 to 120, the first at once and then one per second. Subscribing also
     * fires the captcha request, and both subscriptions join compositeDisposable, so a failed
     * captcha request clears the countdown as well.
     */
    private fun runCaptchaCountdown() {
        Observable.intervalRange(0, 121, 0, 1, TimeUnit.SECONDS)
            .doOnSubscribe {
                compositeDisposable.add(it)
                DataManager.getInstance(null)
                    .requestCaptcha(null, "UNBINDVEHICLE")
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { disposable ->
                        compositeDisposable.add(disposable)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .`as`(AutoDispose.autoDisposable<CaptchaBean>(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                    .subscribe({ bean ->
                        if ("1" == bean.code) {
                            // The stored code is what afterTextChanged compares the typed text
                            // against.
                            captchaCode = bean.datas
                        } else {
                            // Clearing here also disposes the countdown, so the label stops
                            // updating before the button is reset.
                            compositeDisposable.clear()
                            resetCaptchaButton()
                            unbindInfo.text = bean.msg
                        }
                    }, {
                        compositeDisposable.clear()
                        resetCaptchaButton()
                        unbindInfo.text = it.message
                    })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // Example: tick 0 shows 120 seconds, tick 119 shows 1, and tick 120 restores the
                // button.
                if (120 - it <= 0) {
                    resetCaptchaButton()
                } else {
                    unbindCaptcha.text = String.format("获取验证码（%d秒）", 120 - it)
                }
            }
    }

    /**
     * Restores the clickable state, the plain label and the accent colour after the countdown ends
     * or the request fails.
     */
    private fun resetCaptchaButton() {
        unbindCaptcha.isEnabled = true
        unbindCaptcha.text = "获取验证码"
        unbindCaptcha.setTextColor(ContextCompat.getColor(this,
            com.draroren.ag35.remotekey.base.R.color.base_colorAccent))
    }

    /**
     * Cast from the "data" extra on first access; every request in this screen uses its VIN.
     */
    private val vehicle: FindAllVehicleBean.DatasBean by lazy {
        intent.getParcelableExtra<Parcelable>("data") as FindAllVehicleBean.DatasBean
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_back -> {
                finish()
            }
            R.id.v_unbind -> {
                showUnbindDialog()
            }
            R.id.v_share -> {
                // Nothing happens until the main user is loaded; only the owner, matched by phone,
                // can generate the grant QR code.
                mainUser?.let {
                    if (it.phone == DataManager.getInstance(null).phone) {
                        generateShareQr()
                    } else {
                        AlertDialog.Builder(this)
                            .setMessage("车主才可以授权哦")
                            .show()
                    }
                }
            }
        }
    }

    /**
     * A non-"1" code shows the server message and returns before the animation, so the card stays
     * at scale 0. Otherwise each user whose phone differs from the main user's gets a masked row;
     * rows start 78dp to the right, e.g. 156 px at density 2.0. Each row goes in at index 1, so
     * rows appear after the first child in reverse list order. Only the owner gets swiping and
     * working cancel buttons.
     */
    inner class SubUserListConsumer : Consumer<FindAllUsersBean> {
        override fun accept(bean: FindAllUsersBean) {
            v_loading.visibility = View.GONE
            if ("1" != bean.code) {
                AlertDialog.Builder(this@VehicleInfoAct)
                    .setMessage(bean.msg)
                    .show()
                return
            }
            for (subUser in bean.datas) {
                val subUserPhone = subUser.phone
                val masterUserPhone = mainUser?.phone
                // 车主本人不列出
                if (subUserPhone == masterUserPhone) {
                    continue
                }
                val userItemView = layoutInflater.inflate(R.layout.user_v_info_item_subuser,
                    v_v_container,
                    false)
                val infoView: TextView =
                    userItemView.findViewById(R.id.v_info_item_subuser)
                infoView.text = String.format("%s***%s",
                    subUserPhone.substring(0, 3),
                    subUserPhone.substring(7))
                val dis78 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    78f,
                    resources.displayMetrics)
                val cancelGrantView: TextView =
                    userItemView.findViewById(R.id.v_info_item_cancel)
                userItemView.translationX = dis78
                v_v_container.addView(userItemView, 1)
                if (DataManager.getInstance(null).phone == mainUser?.phone) {
                    v_v_container.enableSwipe()
                    cancelGrantView.setOnClickListener(CancelGrantClickListener(subUser))
                }
            }
            playEntranceAnimation()
        }
    }

    /**
     * Passes the row user's id and the tapped view's parent, which requestCancelGrant removes from
     * the container on success.
     */
    inner class CancelGrantClickListener(private val bean: FindAllUsersBean.DatasBean) :
        View.OnClickListener {
        override fun onClick(view: View) {
            requestCancelGrant(bean.userId,
                view.parent as View)
        }
    }
}
