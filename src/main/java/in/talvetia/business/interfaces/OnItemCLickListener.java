/*
 * Declares a callback that receives the clicked View together with the Option value tied to it.
 */
package in.talvetia.business.interfaces;

import android.view.View;

import in.talvetia.business.Util.Option;

public interface OnItemCLickListener {
    public void onItemClick(View view, Option option);
}
