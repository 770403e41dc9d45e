package com.valletro.aphrodite.common.data.model

/** Payload of the LiveEventBus event "comment_count_update": a track's new comment count. */
data class CommentCountEvent(val trackId: String?, val count: Long)
