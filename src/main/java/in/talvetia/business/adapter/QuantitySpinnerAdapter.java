/*
 * Spinner adapter over a fixed array of quantity strings. Both the closed spinner and each
 * dropdown row show the quantity beside the first two letters of a unit. getView and
 * getDropDownView share getCustomView, which inflates a fresh row on every call and ignores
 * convertView.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import in.talvetia.business.R;

import java.util.ArrayList;

public class QuantitySpinnerAdapter extends ArrayAdapter<String> {

    private Context activity;
    private ArrayList data;
    public Resources res;
    LayoutInflater inflater;
    String[] items;
    String unit;


    public QuantitySpinnerAdapter(Context activity, int textViewResourceId,String[] objects, Resources resLocal,String unit) {
        super(activity, textViewResourceId, objects);

        this.activity = activity;
        this.items= objects;
        this.res     = resLocal;
        this.unit    = unit;
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }



    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.view_quantity_spinner, parent, false);
        TextView qtyTV = (TextView) row.findViewById(R.id.qtytextView);

        EditText editText = (EditText)row.findViewById(R.id.edittextView);
        TextView unitTV = (TextView)row.findViewById(R.id.unittextView);

        // Requires a unit of at least two characters; for example "kg" stays "kg" and "litre"
        // shows as "li".
        unitTV.setText(unit.substring(0, 2));
        qtyTV.setText(items[position]);

        // The row layout also holds an edit text, which is hidden here so only the read-only
        // quantity shows.
        editText.setVisibility(View.GONE);
        qtyTV.setVisibility(View.VISIBLE);


        return row;

    }


}
