// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.dataentity.entity;

/**
 * A text shown to the user.
 */
public class LocaleString {

    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
