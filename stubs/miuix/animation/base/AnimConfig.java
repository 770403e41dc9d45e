/*
 * Stand-in for MIUIX Folme's animation config (miuix.animation.base.AnimConfig). The app only
 * passes empty arrays of it, so the touch style's own press animation is used; it carries nothing.
 */
package miuix.animation.base;

public class AnimConfig {
}
