package com.valletro.aphrodite.common.data.model.nobility

/** A nobility just bought or renewed, for its open animation: the effect and who opened which. */
data class OpenNobilityInfo(
    val openEffect: String?,
    val uid: Long,
    val nickname: String?,
    val nobilityName: String?,
    val isRenew: Boolean
)
