/*
 * Builds the More tab as a grid of shortcuts from one list of triples, each holding a label string
 * id, an icon drawable id and an activity class. The adapter draws each triple into a cell, and
 * the click listener starts the activity of the tapped position. Both read the same list by the
 * same index, so a cell's label, icon and destination always come from one entry.
 */
package com.solberex.app.ui.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import com.solberex.app.R
import com.solberex.app.databinding.FragmentMoreBinding
import com.solberex.app.databinding.ItemFunctionGridBinding
import com.solberex.app.ui.backup.BackupActivity
import com.solberex.app.ui.equipment.EquipmentActivity
import com.solberex.app.ui.insurance.InsuranceActivity
import com.solberex.app.ui.maintenance.MaintenanceActivity
import com.solberex.app.ui.music.MusicActivity
import com.solberex.app.ui.profile.ProfileActivity

/**
 * 更多：功能宫格，每格打开对应页面。
 */
class MoreFragment : Fragment() {

    /** 文字、图标、目标页面 */
    private val functions = listOf<Triple<Int, Int, Class<out Activity>>>(
        Triple(R.string.more_maintenance, R.drawable.ic_maintenance, MaintenanceActivity::class.java),
        Triple(R.string.more_insurance, R.drawable.ic_insurance, InsuranceActivity::class.java),
        Triple(R.string.more_equipment, R.drawable.ic_money, EquipmentActivity::class.java),
        Triple(R.string.more_music, R.drawable.ic_music, MusicActivity::class.java),
        Triple(R.string.more_backup, R.drawable.ic_backup, BackupActivity::class.java),
        Triple(R.string.more_personal_setting, R.drawable.ic_settings, ProfileActivity::class.java)
    )

    /**
     * Inflates with attachToParent false, since the fragment manager adds the returned root
     * itself. The binding stays local, so nothing in the fragment keeps the view after it is
     * returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMoreBinding.inflate(inflater, container, false)
        // getCount of 6 gives six cells. getItemId is just the position, because the entries carry
        // no id of their own.
        binding.gvFunctions.adapter = object : BaseAdapter() {
            override fun getCount() = functions.size
            override fun getItem(position: Int) = functions[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled cell is bound rather than inflated again. Both paths then set label
                // and icon, so a reused cell never keeps the values of the entry it showed before.
                val cell = if (convertView == null) ItemFunctionGridBinding.inflate(inflater, parent, false)
                else ItemFunctionGridBinding.bind(convertView)
                cell.tvLabel.setText(functions[position].first)
                cell.ivIcon.setImageResource(functions[position].second)
                return cell.root
            }
        }
        // The GridView position is the adapter's index. For example, position 4 starts
        // BackupActivity and position 5 starts ProfileActivity.
        binding.gvFunctions.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(requireContext(), functions[position].third))
        }
        return binding.root
    }
}
