// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.sdk.plugin;

/**
 * Marks a class as a plug-in.
 */
public interface Plugin {
}
