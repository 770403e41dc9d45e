package com.xiaomi.gamecenter.sdk

import com.aphrodite.model.pb.Gif
import java.util.concurrent.atomic.AtomicReference

/** The quick-hello GIF keywords last loaded from the server. */
object GifKeywordCache {
    /**
     * Created on first use. The reference holds null until BqbRepository stores a loaded list.
     */
    @JvmField
    val holder: Lazy<AtomicReference<List<Gif.GifKeywordInfo>?>> = lazy { AtomicReference<List<Gif.GifKeywordInfo>?>() }
}

/** The quick-hello GIF keywords before any were loaded: none. */
object GifKeywordDefaults {
    @JvmStatic
    fun getDefaults(): List<Gif.GifKeywordInfo> = emptyList()
}
