// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form;

import kd.bos.form.control.Control;

/**
 * A form on the screen, as its plug-ins see it.
 */
public interface IFormView {

    FormShowParameter getFormShowParameter();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void updateView(String key);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void invokeOperation(String operationKey);

    void openUrl(String url);
}
