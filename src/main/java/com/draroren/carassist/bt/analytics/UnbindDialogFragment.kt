/*
 * Shows one shared confirmation dialog with a title, a message, a confirm button and a close icon,
 * and reports confirmation to a listener. show2 writes the title, content and listener into the
 * single companion instance, then shows it only if it is not already added, and swallows any
 * exception from show. The text setters store the value and also update the views when they exist,
 * so calls made before or after onCreateDialog both take effect. Either button dismisses the
 * dialog, and only the confirm button calls the listener.
 */
package com.draroren.carassist.bt.analytics

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class UnbindDialogFragment constructor() : DialogFragment(), View.OnClickListener {
    private var listener: OnUnbindListener? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var title = ""
    private var content = ""

    companion object {
        /**
         * Every show2 call reuses this one instance, so a second call while the dialog is up only
         * replaces its text and listener.
         */
        private val INSTANCE = UnbindDialogFragment()

        @JvmStatic
        fun getInstance(): UnbindDialogFragment {
            return INSTANCE
        }


        fun show2(fragmentManager: FragmentManager, title: String, content: String, listener: OnUnbindListener? = null) {
            getInstance().setTitle(title)
            getInstance().setContent(content)
            getInstance().setListener(listener)
            if (!getInstance().isAdded) {
                try {
                    getInstance().show(fragmentManager, "common_dialog")
                } catch (e: Exception) {
                }
            }
        }
    }


    fun setListener(listener: OnUnbindListener?) {
        this.listener = listener
    }

    fun setTitle(value: String) {
        this.title = value
        if (null != titleView) {
            titleView!!.text = this.title
        }
    }

    fun setContent(value: String) {
        this.content = value
        if (null != tipsView) {
            tipsView!!.text = this.content
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both text views are looked up again on each creation, and the stored title and content
        // are applied, so values set while no dialog existed still appear.
        val builder = AlertDialog.Builder(activity!!)
        val layoutInflater = activity!!.layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.fragment_unbind_dialog, null)
        builder.setView(dialogView)
        dialogView.findViewById<View>(R.id.tv_ok).setOnClickListener(this)
        dialogView.findViewById<View>(R.id.iv_cancel).setOnClickListener(this)
        titleView = dialogView.findViewById(R.id.tv_title)
        tipsView = dialogView.findViewById(R.id.tv_tips)
        titleView?.text = title
        tipsView?.text = content
        return builder.create()
    }

    override fun onDetach() {
        super.onDetach()
        // Since the listener is cleared on detach, show2 must supply it again each time; show2
        // always sets it, possibly to null.
        listener = null
    }

    override fun onClick(v: View?) {
        dismiss()
        val id = v?.id
        if (R.id.tv_ok == id) {
            if (null != listener) {
                listener!!.onUnbindConfirm()
            }
        }
    }

    interface OnUnbindListener {
        fun onUnbindConfirm()
    }
}
