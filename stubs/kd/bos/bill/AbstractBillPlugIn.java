// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin {
}
