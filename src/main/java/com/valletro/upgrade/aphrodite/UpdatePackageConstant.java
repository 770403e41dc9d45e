package com.valletro.upgrade.aphrodite;

/**
 * Which package variant is installed; the update server tells them apart by bid.
 */
public final class UpdatePackageConstant {
    /**
     * Volatile, so a value set on one thread is seen by the checking thread; false until set.
     */
    private static volatile boolean alternatePackage;

    private UpdatePackageConstant() {
    }

    public static void setPackageType(boolean alternate) {
        alternatePackage = alternate;
    }

    public static boolean isAlternatePackage() {
        return alternatePackage;
    }
}
