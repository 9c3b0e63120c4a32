/*
 * Stand-in for the JCore SDK's constants (cn.jiguang.internal.JConstants, not served): the version
 * of the core this build runs with (its JCoreManager answers event 99, the package-info lookup).
 */
package cn.jiguang.internal;

public final class JConstants {
    public static final int SDK_VERSION_INT = 340;

    private JConstants() {
    }
}
