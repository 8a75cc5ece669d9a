/*
 * Inflates the tab's layout without attaching it to container and returns its root; it keeps no
 * binding reference, state or listeners.
 */
package com.solberex.app.ui.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.solberex.app.databinding.FragmentAddBinding

/**
 * 「记油」Tab 的占位页；点击底部按钮时由 MainActivity 直接弹出 AddFuelDialog。
 */
class AddFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentAddBinding.inflate(inflater, container, false).root
}
