/*
 * Lists currencies read from a bundled JSON array and lets the user pick one to use, either by its
 * code or by its symbol. The constructor fills three index-aligned display lists (code, country
 * name, symbol) and copies them into three model lists that keep the full set. filter rebuilds the
 * display lists from those copies, and getItemCount reports their size. Checking a row's box opens
 * a dialog; confirming it stores the choice and the row position in preferences, sets
 * EBApp.CURRENCY and finishes the hosting activity.
 */
package in.talvetia.business.recyclerview_adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import in.talvetia.business.EBApp;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.holder.CheckBoxWithTwoLinesViewModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyRecyclerAdapter extends RecyclerView.Adapter<CheckBoxWithTwoLinesViewModel> {

    Activity context;
    LayoutInflater layoutInflater;
    /**
     * Display lists, filled and cleared together so that index i in each one describes the same
     * currency; onBindViewHolder reads all three by adapter position.
     */
    ArrayList<String> currencyList, countryList, currencySymbolList;
    /**
     * Refreshed by getItemCount and read by onBindViewHolder as its bound check.
     */
    private int SizeOfList;
    /**
     * Lowercased query from the last filter call; an empty string until filter runs.
     */
    String matching = "";
    private int selectedPosition;
    /**
     * The dialog's current choice. It is reset to the currency code each time a dialog opens and
     * is overwritten when the user taps an option.
     */
    String selectedOne;
    Utility utility;
    /**
     * Full, unfiltered copies of the display lists, set once in the constructor. filter reads from
     * these, so rows removed by one query come back for the next.
     */
    ArrayList<String> modelCountryList, modelCurencyList, modelCurrencySymbol;

    @Override
    public int getItemViewType(int position) {
        return ViewHolderFactory.TYPE.CHECK_BOX_WITH_TWO_LINES;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CurrencyRecyclerAdapter(Activity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        // Each element of the raw JSON array needs string fields cc, name and symbol; an empty
        // resource string skips parsing and leaves every list empty.
        String strJson = Utility.fromRaw(context.getResources(), R.raw.currencies_symboal);
        utility = new Utility(context);

        // Falls back to 0 when no position has been saved yet.
        selectedPosition = utility.getSavedInt(EbKeys.CURRENCY_SELECT_POSITION.name(), 0);


        currencyList = new ArrayList<>();
        countryList = new ArrayList<>();
        currencySymbolList = new ArrayList<>();
        modelCountryList = new ArrayList<>();
        modelCurencyList = new ArrayList<>();
        modelCurrencySymbol = new ArrayList<>();

        if (!TextUtils.isEmpty(strJson)) {

            // A JSONException ends parsing early: rows read before it are kept and the stack trace
            // is printed.
            try {
                JSONArray arr = new JSONArray(strJson);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject row = arr.getJSONObject(i);
                    Log.i("CURRENCY CODE", row.getString("cc"));
                    currencyList.add(row.getString("cc"));
                    countryList.add(row.getString("name"));
                    currencySymbolList.add(row.getString("symbol"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Copied after the try block, so the model lists hold exactly what was loaded, including a
        // partial load.
        modelCurencyList.addAll(currencyList);
        modelCountryList.addAll(countryList);
        modelCurrencySymbol.addAll(currencySymbolList);


    }

    @Override
    public CheckBoxWithTwoLinesViewModel onCreateViewHolder(ViewGroup parent, int viewType) {


        return new CheckBoxWithTwoLinesViewModel(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(final CheckBoxWithTwoLinesViewModel holder, final int position) {

        if (position <= SizeOfList) {

            holder.titleTextView.setText(countryList.get(position));
            // Shows the code and then the symbol in parentheses; for example, code USD and symbol
            // $ give "USD ($)".
            holder.subtitleTextView.setText(currencyList.get(position) + " (" + currencySymbolList.get(position) + ")");
            // A new listener replaces the previous one each time the holder is bound, so it
            // captures this row's position and holder. Only a change to checked opens the dialog.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (isChecked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.currency_uses_question);
                        // the user picks either the currency code or its symbol
                        final String[] choices = {currencyList.get(position), currencySymbolList.get(position)};

                        // Matches the preselected index 0 passed to setSingleChoiceItems, so
                        // confirming without tapping an option picks the code.
                        selectedOne = choices[0];
                        builder.setSingleChoiceItems(choices, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedOne = choices[which];
                            }
                        })
                                // Set the action buttons
                                .setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        if (selectedOne != null) {
                                            Utility.showToast(selectedOne + " selected");
                                            // The stored position is the row's index in the list
                                            // as currently shown, which after filtering can differ
                                            // from its index in the full loaded list.
                                            utility.saveStringData(selectedOne, EbKeys.CURRENCY.name());
                                            utility.saveIntData(position, EbKeys.CURRENCY_SELECT_POSITION.name());
                                            // Updates the in-memory currency alongside the saved
                                            // one before the hosting activity is closed.
                                            EBApp.CURRENCY = selectedOne;
                                            context.finish();
                                        } else {
                                            Utility.showToast("Try again");
                                        }


                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Unchecking lets the box be checked again later to reopen
                                        // the dialog; this change itself opens nothing, because
                                        // the listener acts only on checked.
                                        holder.checkBox.setChecked(false);
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Recomputed on every call, so the bound check in onBindViewHolder follows the latest
        // filter.
        SizeOfList = currencyList.size();
        return SizeOfList;
    }

    /**
     * Matching is a case-insensitive substring search over code, country name and symbol, and an
     * empty query restores every loaded row in its original order. For example, "us" keeps a row
     * with code USD because "usd" contains "us". notifyDataSetChanged then rebinds every row.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        matching = charText;
        currencyList.clear();
        countryList.clear();
        currencySymbolList.clear();
        if (charText.length() == 0) {
            currencyList.addAll(modelCurencyList);
            countryList.addAll(modelCountryList);
            currencySymbolList.addAll(modelCurrencySymbol);
        } else {
            for (int i = 0; i < modelCurencyList.size(); i++) {

                if (modelCurencyList.get(i).toLowerCase(Locale.getDefault()).contains(charText) || modelCountryList.get(i).toLowerCase(Locale.getDefault())
                        .contains(charText) || modelCurrencySymbol.get(i).toLowerCase(Locale.getDefault())
                        .contains(charText)) {

                    currencyList.add(modelCurencyList.get(i));
                    countryList.add(modelCountryList.get(i));
                    currencySymbolList.add(modelCurrencySymbol.get(i));

                }

            }
        }
        notifyDataSetChanged();
    }
}
