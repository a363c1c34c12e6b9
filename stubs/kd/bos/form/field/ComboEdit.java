// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class ComboEdit extends Control {

    private List<ComboItem> items = new ArrayList<>();

    public ComboEdit(String key) {
        super(key);
    }

    public void setComboItems(List<ComboItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<ComboItem> getComboItems() {
        return items;
    }
}
