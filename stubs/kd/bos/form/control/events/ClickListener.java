// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    void click(EventObject evt);
}
