/*
 * Collects a licence plate and an identity card number and posts them as a binding request.
 * onCreate colours the required markers in the field labels, limits the plate field, and wires
 * keyboard and cursor handling for both fields, while the province spinner sets the province
 * field. onClick dispatches the back and bind views. submitBinding validates the input, builds the
 * request map and shows a progress dialog, then a result dialog once the request completes on the
 * main thread.
 */
package com.draroren.ag35.remotekey.user.vehicle

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.draroren.ag35.remotekey.base.BaseResourceIds
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.user.UserResourceIds
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BindVehicleAct : AppCompatActivity() {
    /**
     * Set only by the spinner's selection callback and used as the plate prefix in submitBinding.
     */
    private lateinit var province: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(UserResourceIds.LayoutIds.user_v_bind_act)

        val carCardString = SpannableString("车牌号（必填）：")
        val identityCardString = SpannableString("身份证（必填）：")
        @ColorInt val highColor = ContextCompat.getColor(this, BaseResourceIds.Color2.base_colorAccent)
        // Offsets 4 to 6 cover the two characters inside the full-width brackets, so only the
        // required marker takes the accent colour in each label.
        carCardString.setSpan(ForegroundColorSpan(highColor), 4, 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        identityCardString.setSpan(ForegroundColorSpan(highColor), 4, 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(UserResourceIds.ViewIds.txtCarCard).text = carCardString
        findViewById<TextView>(UserResourceIds.ViewIds.txtIdentityCard).text = identityCardString

        findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate)
                .filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(6))
        findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideSoftKeyboard()
                findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate).isCursorVisible = false
            }
            true
        }
        findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate).isCursorVisible = true
            }
            false
        }
        findViewById<Spinner>(UserResourceIds.ViewIds.spinner_province)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter's items are cast to String.
                province = findViewById<Spinner>(UserResourceIds.ViewIds.spinner_province)
                        .adapter.getItem(position) as String
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }


        }
        // Same handling as the plate field, applied to the identity card field.
        findViewById<EditText>(UserResourceIds.ViewIds.edit_identity_card).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideSoftKeyboard()
                findViewById<EditText>(UserResourceIds.ViewIds.edit_identity_card).isCursorVisible = false
            }
            true
        }
        findViewById<EditText>(UserResourceIds.ViewIds.edit_identity_card).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<EditText>(UserResourceIds.ViewIds.edit_identity_card).isCursorVisible = true
            }
            false
        }
    }


    fun onClick(view: View) {
        when (view.id) {
            UserResourceIds.ViewIds.base_back -> {
                finish()
            }

            UserResourceIds.ViewIds.v_bind -> {
                submitBinding()
            }
        }
    }

    private fun submitBinding() {
        var editText = findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate)
        val licencePlateNumberString = editText.text
        // A short plate or an empty identity card stops here with a snackbar anchored on the plate
        // field, before any dialog or request.
        if (licencePlateNumberString.length < 6) {
            Snackbar.make(findViewById(UserResourceIds.ViewIds.edit_licence_plate), "车牌号需为六位数", Snackbar.LENGTH_SHORT)
                    .show()
            return
        }

        editText = findViewById(UserResourceIds.ViewIds.edit_identity_card)
        if (TextUtils.isEmpty(editText.text)) {
            Snackbar.make(findViewById(UserResourceIds.ViewIds.edit_licence_plate), "身份证不能为空", Snackbar.LENGTH_SHORT)
                    .show()
            return
        }

        val progressDialog = ProgressDialog.show(this, null, "正在绑定")
        val map = mutableMapOf<String, String>()
        map["userId"] = DataManager.getInstance(null).userId
        // The province goes in front of the six typed characters, so "P" and "A12345" give
        // "PA12345".
        map["licensePlate"] = province + licencePlateNumberString
        // Without a "vin" extra on the launching intent, the request sends "-1".
        intent.getStringExtra("vin")?.let { map["vin"] = it } ?: run { map["vin"] = "-1" }
        editText = findViewById(UserResourceIds.ViewIds.edit_identity_card)
        map["idCard"] = editText.text.toString()
        DataManager.getInstance(null)
                .postGenericRequest(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        Consumer {
                            progressDialog.dismiss()
                            // Only response code "1" counts as success; its dialog cannot be
                            // cancelled and its button finishes the activity. Any other code shows
                            // the returned msg with a close button.
                            if (it.code == "1") {
                                AlertDialog.Builder(this).setMessage("绑定成功").setPositiveButton("退出", object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        finish()
                                    }

                                }).setCancelable(false).show()

                            } else {
                                AlertDialog.Builder(this).setTitle("绑定失败").setMessage(it.msg).setPositiveButton("关闭", null).setCancelable(false).show()
                            }
                        },
                        Consumer {
                            // On an error, the progress dialog is dismissed and the throwable's
                            // message is shown.
                            progressDialog.dismiss()
                            AlertDialog.Builder(this).setMessage(it.message).show()

                        }
                )

    }

    private fun hideSoftKeyboard() {
        val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The plate field's window token belongs to the activity window, which the identity card
        // field shares, so the listeners of both fields call this.
        inputMethodManager.hideSoftInputFromWindow(findViewById<EditText>(UserResourceIds.ViewIds.edit_licence_plate).windowToken, 0)
    }
}
