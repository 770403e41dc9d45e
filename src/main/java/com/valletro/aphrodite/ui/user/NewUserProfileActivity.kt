/*
 * Builds a profile screen for the user id passed in the intent. The pager, the tab strip and the
 * chat entry are set up at once. The user's data arrives later through two view model live data
 * streams, which both feed showUser. Pausing the screen signals the view model to stop playback.
 */
package com.valletro.aphrodite.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.valletro.aphrodite.R
import com.valletro.aphrodite.account.user.viewmodel.UserViewModel
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.User
import com.valletro.aphrodite.common.router.Router
import com.valletro.aphrodite.common.widget.AvatarView

/**
 * A user's profile (route /account/userProfile, extras user_id, from_game and hide_chat): the
 * user's avatar, name and id, the pages of NewUserProfilePagerAdapter (the tracks first) and, on
 * another user's profile, the entry to a private chat unless hide_chat asks not to.
 */
class NewUserProfileActivity : BaseCompatActivity() {
    private val userViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    /**
     * Stays -1 when the intent carries no user_id.
     */
    private var userId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_user_profile)
        userId = intent.getLongExtra("user_id", -1L)
        // Compared with the signed-in user to hide the chat entry on one's own profile.
        val isMe = userId == UserManager.getInstance().currentUserId
        val pager = findViewById<ViewPager>(R.id.userProfileVp)
        pager.adapter = NewUserProfilePagerAdapter(supportFragmentManager, userId)
        findViewById<SmartTabLayout>(R.id.userProfileTab).setViewPager(pager)
        val chatTv = findViewById<TextView>(R.id.userProfileChatTv)
        // The chat entry is hidden on one's own profile or when hide_chat is true; otherwise a tap
        // opens a chat with this user.
        chatTv.visibility = if (isMe || intent.getBooleanExtra("hide_chat", false)) View.GONE else View.VISIBLE
        chatTv.setOnClickListener { Router.openImChat(userId) }
        // Both streams end in showUser; a failed result shows its message, or the connection error
        // text when it has none.
        userViewModel.userLiveData().observe(this, Observer { showUser(it) })
        userViewModel.userResult().observe(this, Observer { result ->
            if (result.isSuccess) showUser(result.data) else toast(result.message ?: getString(R.string.connection_error))
        })
        // Both loads are started after the observers are attached, so their answers are not
        // missed.
        userViewModel.loadUserInfo(userId)
        userViewModel.loadBusinessInfo(userId)
    }

    private fun showUser(user: User?) {
        // A null user, e.g. from a successful result without data, leaves the header as it is.
        user ?: return
        findViewById<AvatarView>(R.id.userProfileAvatar).setImageURI(user.avatar)
        findViewById<TextView>(R.id.userProfileNicknameTv).text = user.nickname
        findViewById<TextView>(R.id.userProfileIdTv).text = getString(R.string.app_user_profile_id, user.id.toString())
    }

    override fun onPause() {
        super.onPause()
        // Setting the flag tells whatever observes stopPlayEvent to stop playing while the screen
        // is paused.
        userViewModel.stopPlayEvent.value = true
    }
}
