package com.valletro.aphrodite.utils

import android.app.Dialog
import android.graphics.Color
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.aphrodite.model.pb.Voice
import com.bumptech.glide.Glide
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.widget.NineGridLayout

/**
 * Shows the tapped picture of a track's grid full screen in a plain dialog; a tap closes it. The
 * grid's image view, found through its tag in viewMap, lends its picture while the full one loads.
 */
fun ComponentActivity.startImageViewer(
    parent: NineGridLayout,
    position: Int,
    pictures: List<Voice.VoiceTrackPicture>?,
    viewMap: Map<Long, ImageView?>
) {
    // With a null list or a position out of range, nothing opens.
    val picture = pictures?.getOrNull(position) ?: return
    // A missing child, a missing image view or a non-Long tag leaves no placeholder, but the full
    // picture still loads.
    val tag = parent.getChildAt(position)?.findViewById<ImageView>(R.id.audioTrackNineGridIv)?.tag as? Long
    val thumb = tag?.let { viewMap[it] }?.drawable
    val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    val imageView = ImageView(this).apply {
        setBackgroundColor(Color.BLACK)
        scaleType = ImageView.ScaleType.FIT_CENTER
        setOnClickListener { dialog.dismiss() }
    }
    dialog.setContentView(imageView)
    // Loading through the activity ties the request to its lifecycle.
    Glide.with(this).load(picture.pictureUrl).placeholder(thumb).into(imageView)
    dialog.show()
}
