package com.valletro.aphrodite.common.utils;

/**
 * Which package of the app this is. The screens that this package does not carry end in check().
 */
public final class PackageControllerUtil {
    private PackageControllerUtil() {
    }

    /** A page that this package does not carry was asked for: nothing opens. */
    public static void check() {
        // Only logs: the caller gets no result and no page opens.
        LogInfo.log("PackageControllerUtil", "page not in this package");
    }

    /** Takes the package's settings anew; this package's are fixed in the build. */
    public static void refresh() {
        LogInfo.log("PackageControllerUtil", "package settings are built in");
    }

    /** Takes up the package's controller; this package's screens are fixed in the build. */
    public static void getController() {
    }

    /** True for the galaxy package; this build is that package, as App's tracking set-up says. */
    public static boolean getPackageType() {
        // Always true, so every branch on the package type takes the galaxy path.
        return true;
    }

    /** True for the lite package; this build is the galaxy package. */
    public static boolean isLitePackage() {
        return false;
    }
}
