package com.valletro.aphrodite.gift.component;

/**
 * Where an animation player shows a pack, told to its AnimationPlayListener; the players report
 * none (null).
 */
public class DisplayAnchor {
}
