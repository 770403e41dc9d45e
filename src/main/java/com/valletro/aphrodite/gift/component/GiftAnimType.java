package com.valletro.aphrodite.gift.component;

/** How an animation pack is played; SVGA packs are played by an SVGA player's queue. */
public enum GiftAnimType {
    /**
     * This is the sole constant, and a pack's animType may also stay null.
     */
    SVGA
}
