// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.entity.botp.plugin.args;

public class InitVariableEventArgs {
}
