/*
 * The room list view of a fragment, found anew on each read through requireView.
 */
package kotlinx.android.synthetic.main.fragment_room_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valletro.aphrodite.R

val Fragment.rvRooms: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvRooms)!!
