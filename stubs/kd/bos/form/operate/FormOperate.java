// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.operate;

/**
 * An operation run on a form, such as save or submit.
 */
public class FormOperate {

    private final String operateKey;

    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
