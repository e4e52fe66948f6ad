/*
 * Shows the saved frequencies from BracketBluetoothUtils in a RecyclerView through
 * FrequencyItemAdapter, using a three-column grid by default. The hosting activity becomes the
 * SettingListener when it implements that interface, and that listener is handed to the adapter
 * when the view is created. loadFrequencies fills the list with no selection. selectFrequency
 * rebuilds it, marking the items that match a given frequency.
 */
package com.draroren.carassist.bt.profile.frequency

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draroren.carassist.bt.profile.R
import kotlin.math.abs

class FrequencyItemSettingFragment : Fragment() {

    private var listener: SettingListener? = null
    private var adapter: FrequencyItemAdapter? = null
    /**
     * A value of 1 or less switches to a single-column LinearLayoutManager.
     */
    private var spanCount: Int = 3

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_frequencyitemsetting_list, container, false)

        // Set the adapter
        adapter = FrequencyItemAdapter(listener)
        // Only a RecyclerView root is configured; any other root is returned untouched.
        if (view is RecyclerView) {
            with(view) {
                layoutManager = when {
                    spanCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, spanCount)
                }

                val spacing = 50
                val includeEdge = false
                addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, includeEdge))

                // The label is needed because inside with(view) the bare name adapter refers to
                // the RecyclerView's own property.
                adapter = this@FrequencyItemSettingFragment.adapter
                loadFrequencies()
            }
        }
        return view
    }

    /**
     * onAttach runs before onCreateView, so the listener is already set when the adapter is built.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun loadFrequencies() {
        // When the fragment has no activity, frequencies is null and the list is emptied with
        // setItems(null).
        val frequencies = activity?.let {
            BracketBluetoothUtils.getSavedFrequencies(it)
        }
        if (frequencies != null) {
            val items = mutableListOf<FrequencyItem>()
            frequencies.forEach {
                items.add(FrequencyItem(it.toFloat()))
            }
            adapter?.setItems(items)
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.setItems(null)
            adapter?.notifyDataSetChanged()
        }
    }

    fun selectFrequency(frequency: Float) {
        val frequencies = activity?.let {
            BracketBluetoothUtils.getSavedFrequencies(it)
        }
        if (frequencies != null) {
            val items = mutableListOf<FrequencyItem>()
            frequencies.forEach {
                // Floats are compared with a 0.001 tolerance. Example: 98.5 against a saved 98.5
                // differs by 0 and is selected, while a saved 98.6 differs by 0.1 and is not.
                items.add(FrequencyItem(it.toFloat(), abs(frequency - it.toFloat()) < 0.001))
            }
            adapter?.setItems(items)
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.setItems(null)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the hosting activity and picked up in onAttach.
     */
    interface SettingListener {
        fun onFrequencyItemClicked(item: FrequencyItem)
        fun onFrequencySelected(frequency: Float)
        fun onFrequenciesRefresh()
    }

}
