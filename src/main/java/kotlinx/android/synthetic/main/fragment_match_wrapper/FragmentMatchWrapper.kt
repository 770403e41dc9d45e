/*
 * Typed view properties for the match wrapper fragment, each found by id in the fragment's view on
 * every access.
 */
package kotlinx.android.synthetic.main.fragment_match_wrapper

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valletro.aphrodite.R
import com.valletro.aphrodite.ui.match.customview.MatchSwitchView

/**
 * requireView throws before onCreateView or after onDestroyView.
 */
val Fragment.msSwitch: MatchSwitchView get() = requireView().findViewById<MatchSwitchView>(R.id.msSwitch)!!
val Fragment.tvMyVoice: TextView get() = requireView().findViewById<TextView>(R.id.tvMyVoice)!!
val Fragment.tvFilter: TextView get() = requireView().findViewById<TextView>(R.id.tvFilter)!!
