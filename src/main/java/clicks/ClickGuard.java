/*
 * Holds one process-wide timestamp for telling a repeated tap from a new one.
 */
package clicks;

/**
 * When the picker was last asked to open, so that a double tap opens it once.
 */
public final class ClickGuard {
    /**
     * Static, so every screen shares one value, which is zero until first set.
     */
    public static long lastClickTime;
}
