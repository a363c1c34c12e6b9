// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;

/**
 * The base of form plug-ins: the host calls its event methods, which do nothing here.
 */
public class AbstractFormPlugin implements ClickListener, ItemClickListener {

    private IFormView view;
    private IDataModel model;
    private final Set<String> itemToolbars = new HashSet<>();

    /** Host side: attaches the plug-in to its form. */
    public void initialize(IFormView view, IDataModel model) {
        this.view = view;
        this.model = model;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return model;
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /** After this, the items of these toolbars reach itemClick and beforeItemClick. */
    public void addItemClickListeners(String... toolbarKeys) {
        for (String key : toolbarKeys) {
            itemToolbars.add(key);
        }
    }

    /** Host side: whether the items of this toolbar reach this plug-in. */
    public boolean listensToItems(String toolbarKey) {
        return itemToolbars.contains(toolbarKey);
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
    }

    @Override
    public void click(EventObject evt) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    }
}
