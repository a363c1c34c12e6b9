// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(clazz.getName());
    }
}
