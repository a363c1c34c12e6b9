// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * A form as the host opens it: its show parameter, model, controls and plug-ins. It fires the
 * events of a user's actions and records what the plug-ins ask of the screen.
 */
public class FormView implements IFormView {

    private final FormShowParameter parameter;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private DataModel model;

    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> tips = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    public final Map<String, Boolean> visibility = new HashMap<>();
    public final List<String> openedUrls = new ArrayList<>();
    public final List<String> updatedViews = new ArrayList<>();
    public final List<String> operations = new ArrayList<>();

    public FormView(FormShowParameter parameter) {
        this.parameter = parameter;
    }

    /** A form of this id, its entity of the same name. */
    public FormView(String formId) {
        this(new FormShowParameter());
        parameter.setFormId(formId);
    }

    public FormView control(Control... added) {
        for (Control control : added) {
            controls.put(control.getKey(), control);
        }
        return this;
    }

    public FormView plugin(AbstractFormPlugin... added) {
        for (AbstractFormPlugin plugin : added) {
            plugins.add(plugin);
        }
        return this;
    }

    /** Opens the form on a new bill. */
    public FormView open() {
        return open(new DynamicObject(DynamicObjectType.of(parameter.getFormId())), OperationStatus.ADDNEW);
    }

    /** Opens the form on the stored bill with this id. */
    public FormView open(Object pk) {
        return open(Store.find(parameter.getFormId(), pk), OperationStatus.EDIT);
    }

    /** Opens the form on a new bill that a push filled and the user has not saved yet. */
    public FormView openPushed(DynamicObject target) {
        return open(target, OperationStatus.ADDNEW);
    }

    private FormView open(DynamicObject bill, OperationStatus status) {
        if (parameter.getStatus() == null) {
            parameter.setStatus(status);
        }
        model = new DataModel(this, bill);
        EventObject e = new EventObject(this);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.initialize(this, model);
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.registerListener(e);
        }
        if (bill.getPkValue() == null) {
            for (AbstractFormPlugin plugin : plugins) {
                plugin.afterCreateNewData(e);
            }
        } else {
            for (Control control : controls.values()) {
                if (control instanceof AttachmentPanel) {
                    ((AttachmentPanel) control).getAttachmentData().addAll(
                            AttachmentServiceHelper.getAttachments(parameter.getFormId(), bill.getPkValue(), control.getKey()));
                }
            }
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.beforeBindData(e);
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterBindData(e);
        }
        return this;
    }

    public DataModel getModel() {
        return model;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    /** A user's click on a label. */
    public void clickLabel(String key) {
        ((Label) controls.get(key)).click();
    }

    /** A user's click on a toolbar item bound to an operation; false when a plug-in cancels it. */
    public boolean clickItem(String toolbarKey, String itemKey, String operationKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey, operationKey);
        for (AbstractFormPlugin plugin : plugins) {
            if (plugin.listensToItems(toolbarKey) && !before.isCancel()) {
                plugin.beforeItemClick(before);
            }
        }
        if (before.isCancel()) {
            return false;
        }
        ItemClickEvent click = new ItemClickEvent(this, itemKey, operationKey);
        for (AbstractFormPlugin plugin : plugins) {
            if (plugin.listensToItems(toolbarKey)) {
                plugin.itemClick(click);
            }
        }
        return true;
    }

    /** Runs a form operation such as save or submit; false when a plug-in cancels it. */
    public boolean doOperation(String operationKey) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate(operationKey));
        for (AbstractFormPlugin plugin : plugins) {
            plugin.beforeDoOperation(args);
        }
        if (args.isCancel()) {
            return false;
        }
        operations.add(operationKey);
        return true;
    }

    /** Closes a form this one showed, telling the plug-in named by its close callback. */
    public void close(FormShowParameter shown) {
        CloseCallBack callBack = shown.getCloseCallBack();
        if (callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId()));
        }
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter shown) {
        shownForms.add(shown);
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibility.put(key, visible);
        }
    }

    @Override
    public void invokeOperation(String operationKey) {
        doOperation(operationKey);
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
    }
}
