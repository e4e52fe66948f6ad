/*
 * Shows one of two agreement pages, chosen by the "index" argument that newInstance stores.
 * onViewCreated sets the title string, then adds a WebView built on the application context to the
 * root view and loads the matching URL. onDestroy blanks, detaches and destroys that WebView.
 */
package com.draroren.ag35.remotekey.user.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.draroren.ag35.remotekey.user.UserResourceIds

class UserAgreementFragment : Fragment() {
    private var webView: WebView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(UserResourceIds.LayoutIds.user_agreement_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // index 0 shows the disclaimer, anything else the privacy agreement
        val index = arguments?.getInt("index", 0)
        val titleView = requireView().findViewById<TextView>(UserResourceIds.ViewIds.txt_title)
        titleView.text = getString(
                if (index != null && index == 0) {
                    UserResourceIds.StringIds.user_disclaimer_agreement
                } else {
                    UserResourceIds.StringIds.user_privacy_agreement
                })


        context?.let {
            webView = WebView(it.applicationContext)
            val parent = view as ViewGroup
            parent.addView(webView)

            webView?.loadUrl(if (index != null && index == 0) {
                it.getString(UserResourceIds.StringIds.user_disclaimer_url)
            } else {
                it.getString(UserResourceIds.StringIds.user_privacy_url)
            })
        }

    }


    override fun onDestroy() {
        super.onDestroy()

        // Loading an empty document first stops the current page before teardown.
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        (webView?.parent as ViewGroup).removeAllViews()
        webView?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object PageFactory {

        @JvmStatic
        fun newInstance(index: Int): UserAgreementFragment {
            val fragment = UserAgreementFragment()
            // newInstance(0) shows the disclaimer; any other index, such as 1, shows the privacy
            // agreement.
            val args = Bundle(1)
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }
    }
}
