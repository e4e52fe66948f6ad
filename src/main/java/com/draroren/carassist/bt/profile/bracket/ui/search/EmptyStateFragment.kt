/*
 * Shows a fixed layout telling the user that a scan found no devices to list.
 * BracketSearchFragment swaps it into the container when its scan finishes with zero rows.
 */
package com.draroren.carassist.bt.profile.bracket.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.draroren.carassist.bt.profile.R

class EmptyStateFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_empty, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
