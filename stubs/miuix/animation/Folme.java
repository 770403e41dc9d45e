/*
 * Stand-in for MIUIX Folme (miuix.animation), called through the short member names of a shrunk
 * build: Folme.a(views) gives the animation handle of those views, whose a() is their touch style.
 */
package miuix.animation;

import android.view.View;

public final class Folme {
    private Folme() {
    }

    public static IFolme a(View... views) {
        return new IFolme();
    }
}
