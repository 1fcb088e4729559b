/*
 * Keeps the selected terms-of-due entry as a saved integer index and serves it three ways: a
 * single-choice dialog to change it, its label from the terms_of_dues array, and a day count from
 * a fixed table. One shared instance and a static context and Utility are used by every method.
 */
package in.talvetia.business.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import in.talvetia.business.R;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.interfaces.ItemPeClick;

public class BillUtility {

    private static BillUtility billutility;
    private static Context context;
    private static Utility utility;

    /**
     * The static context is overwritten on each call, but the Utility is created only once, so it
     * keeps the context from the first call.
     */
    public static BillUtility newInstance (Context context1){
        context = context1;
        if (billutility == null){
            billutility = new BillUtility();
        }
        if (utility ==null){
            utility = new Utility(context);
        }
        return billutility;
    }

    public void getTermsSelectionDailog(final ItemPeClick itemPeClick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each tap saves the index at once and notifies the callback; the dialog stays open until
        // Done, so several picks each save and notify.
        builder.setSingleChoiceItems(context.getResources().getStringArray(R.array.terms_of_dues), utility.getSavedInt(EbKeys.TERMS_DUE_POSITION.name()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                utility.saveIntData(which, EbKeys.TERMS_DUE_POSITION.name());
              itemPeClick.onItemClick(which);

            }
        });

        builder.setPositiveButton(context.getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public String getTermsString(){
        String termsString = context.getResources().getStringArray(R.array.terms_of_dues)[utility.getSavedInt(EbKeys.TERMS_DUE_POSITION.name())];
        return termsString;
    }
    public int getTermsDays(){
        int position = utility.getSavedInt(EbKeys.TERMS_DUE_POSITION.name());
        // Maps the saved index to days: index 3 gives 15, index 6 gives 365. An index outside 0 to
        // 7 throws ArrayIndexOutOfBoundsException.
        int[] termdays = {0,1,7,15,30,60,365,0};
        return termdays[position];
    }
}
