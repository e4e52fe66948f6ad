/*
 * Shows a non-cancelable dialog with a progress bar and a percentage label that callers update as
 * a download advances. The views are looked up in onViewCreated, so calling updateProgress before
 * then only stores the value.
 */
package cn.com.zalsara.update.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.com.zalsara.update.R

class DownloadProgressDialog : DialogFragment() {

    private var progress = 0f
    private var progressBar: ProgressBar? = null
    private var percentTextView: TextView? = null

    fun updateProgress(newProgress: Float) {
        // The bar takes the truncated integer while the label shows one decimal: 12.34 gives 12
        // and "12.3%".
        progressBar?.progress = newProgress.toInt()
        percentTextView?.text = String.format("%.1f%%", newProgress)
        this.progress = newProgress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and touches outside the dialog do not dismiss it.
        isCancelable = false
        setStyle(0, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_loading, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        percentTextView = view.findViewById(R.id.percentTextView)
    }

    fun showProgress(fragmentManager: FragmentManager) {
        // Reuses an already added dialog by resetting it to zero instead of showing it a second
        // time.
        if (isAdded) {
            updateProgress(0f)
        } else {
            show(fragmentManager, "d_progress")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
