/*
 * Stand-in for MIUIX Folme's animation handle of a set of views (miuix.animation.IFolme):
 * a() is their touch style, which acts on the view later handed to its a(view, configs).
 */
package miuix.animation;

public final class IFolme {
    IFolme() {
    }

    public ITouchStyle a() {
        return new ITouchStyle();
    }
}
