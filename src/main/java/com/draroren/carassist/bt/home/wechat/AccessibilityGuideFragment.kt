/*
 * Shows a guide screen for turning on accessibility and notification-listener access, and opens
 * the matching system settings page when either button is tapped. onCreateView inflates the
 * layout. onViewCreated makes this fragment the click listener for both buttons and fills in the
 * titles and a styled description. onClick routes by view id: it asks the package manager whether
 * any activity can handle the settings intent, and shows a toast when none can, when the SDK level
 * is too low, or when an exception is thrown. onDestroyView empties the cache map.
 */
package com.draroren.carassist.bt.home.wechat

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.draroren.carassist.bt.home.R

class AccessibilityGuideFragment : Fragment(), View.OnClickListener {

    /**
     * Stays null unless assigned. clearCache empties it when the view is destroyed.
     */
    private var cache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_accessibility_guid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        view.findViewById<View>(R.id.tv_open_bt_setting).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_open_notify_setting).setOnClickListener(this)
        // The action bar title belongs to the host activity's layout. It is looked up through
        // activity and skipped when the activity is null or has no such view.
        activity?.findViewById<TextView>(R.id.tv_actionbar_title)?.apply {
            text = "微信助手开启引导"
        }
        view.findViewById<TextView>(R.id.tv_title_2)?.apply {
            // The title is built at runtime around the product_name string resource.
            text = "启用" + getString(R.string.product_name) + "通知权限"
        }
        val descTextView = view.findViewById<TextView>(R.id.tv_desc)
        val spannableString = SpannableStringBuilder(
            "启用后只需同时按下两个音量键3秒即可开启\n关闭同时按下两个音量键3秒即可\n1.点击音量键快捷方式"
        )
        // The colour covers character indexes 5 up to, but not including, 16. With
        // EXCLUSIVE_INCLUSIVE, text inserted at index 16 takes the colour, while text inserted at
        // index 5 does not.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#4FA735")), 5, 16,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // AbsoluteSizeSpan without the dip flag measures in pixels, so the same 5..16 range is
        // drawn at 50 px regardless of screen density.
        spannableString.setSpan(
            AbsoluteSizeSpan(50), 5, 16,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        descTextView.text = spannableString

    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_open_bt_setting -> {
                // Stays null when the fragment has no activity, which leads to the unsupported
                // toast.
                var list: MutableList<ResolveInfo>? = null
                try {
                    val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    val packageManager = activity?.packageManager
                    if (packageManager != null) {
                        // MATCH_DEFAULT_ONLY keeps only activities that startActivity can resolve
                        // for this implicit intent. Checking first avoids launching on a device
                        // without this settings page.
                        list = packageManager.queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                    }
                    if (list != null && list.isNotEmpty()) {
                        startActivity(intent)
                    } else {
                        Toast.makeText(activity, "您的手机不支持此功能", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // Any failure, including from startActivity, ends in the same unsupported
                    // toast.
                    Toast.makeText(activity, "您的手机不支持此功能", Toast.LENGTH_LONG).show()
                }
            }
            R.id.tv_open_notify_setting -> {
                var list: MutableList<ResolveInfo>? = null
                try {
                    // ACTION_NOTIFICATION_LISTENER_SETTINGS exists only from API 22, so older
                    // devices go straight to the toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val intent =
                            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                        val packageManager = activity?.packageManager
                        if (packageManager != null) {
                            list = packageManager.queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        }
                        if (list != null && list.isNotEmpty()) {
                            startActivity(intent)
                        } else {
                            Toast.makeText(activity, "您的手机不支持此功能", Toast.LENGTH_LONG)
                                .show()
                        }
                    } else {
                        Toast.makeText(activity, "您的手机不支持此功能", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(activity, "您的手机不支持此功能", Toast.LENGTH_LONG).show()

                }
            }
        }
    }

    private fun clearCache() {
        if (cache != null) {
            cache?.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so the map is emptied once the view hierarchy is gone.
        clearCache()
    }
}
