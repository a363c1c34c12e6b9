// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class Label extends Control {

    private final List<ClickListener> listeners = new ArrayList<>();
    private String text;

    public Label(String key) {
        super(key);
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** A user's click: every click listener of this label is told, the label as source. */
    public void click() {
        for (ClickListener listener : new ArrayList<>(listeners)) {
            listener.click(new EventObject(this));
        }
    }
}
