/*
 * Offers a currency choice from a bundled raw JSON array whose objects carry "cc" and "symbol"
 * fields. Each entry is shown as cc followed by its symbol in brackets, with the saved position
 * (default 0) pre-checked. Picking one shows a toast and saves the symbol and its index. It then
 * updates the app-wide EBApp.CURRENCY, calls back through bataDoNa.clicked() and closes the
 * dialog.
 */
package in.talvetia.business.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import in.talvetia.business.EBApp;
import in.talvetia.business.R;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.setting.GeneralSettingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyDailog {
    public static void showDailog(final Context context,final GeneralSettingActivity.BataDoNa bataDoNa) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String symboal = Utility.fromRaw(context.getResources(), R.raw.currencies_symboal);
        final String[] currencies;
        JSONArray jsonArray = null;
        ArrayList<String> stringArrayList = new ArrayList<>();
        final Utility utility = new Utility(context);

        // An empty resource leaves the list empty and jsonArray null, so the dialog shows no
        // items.
        if (!TextUtils.isEmpty(symboal)) {
            try {
                // jsonArray is assigned before the loop, so a parse error part-way keeps the array
                // but the list holds only the entries read before the error.
                jsonArray = new JSONArray(symboal);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Log.i("CURRENCY CODE", jsonObject.getString("cc"));
                    // An entry with cc "ABC" and symbol "$" is shown as "ABC($)"; list order
                    // follows array order, so list index and array index match.
                    stringArrayList.add(jsonObject.getString("cc") + "(" + jsonObject.getString("symbol") + ")");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        currencies = new String[stringArrayList.size()];
        stringArrayList.toArray(currencies);
        // The reassigned local cannot be captured by the anonymous listener, so a final copy is
        // made.
        final JSONArray currencyJsonArray = jsonArray;
        builder.setSingleChoiceItems(currencies, utility.getSavedInt(EbKeys.CURRENCY_SELECT_POSITION.name(), 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.showToast(currencies[which] + " selected");
                try {
                    // All values are saved before bataDoNa.clicked() runs, so the callback sees
                    // the new currency; if a JSON read throws, the later steps are skipped and the
                    // dialog stays open.
                    utility.saveStringData(currencyJsonArray.getJSONObject(which).getString("symbol"), EbKeys.CURRENCY.name());
                    utility.saveIntData(which, EbKeys.CURRENCY_SELECT_POSITION.name());
                    EBApp.CURRENCY = currencyJsonArray.getJSONObject(which).getString("symbol");
                    bataDoNa.clicked();
                    dialog.cancel();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        builder.create().show();
    }

}
