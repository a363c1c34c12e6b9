// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
}
