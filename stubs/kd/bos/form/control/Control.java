// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.control;

/**
 * A control of a form, known by its key.
 */
public class Control {

    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
