/*
 * Recycler row holder for view_bill_row that looks up each child view once at construction. It
 * exposes them as public fields for an adapter to fill, with no binding logic of its own.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.view.CircularTextView;

public class BillModel extends RecyclerViewHolder {

    public View view;
    public TextView phoneNoTextView;
    public TextView DateTV;
    public TextView BillTV;
    public TextView BillNo;
    public TextView dueAndPaidTextView;
    public TextView billStatusTextView;
    public CircularTextView titleTextView;
    public CircularTextView newBillReceivedView;

    public BillModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.view_bill_row, viewGroup, false));
        view = itemView;
        phoneNoTextView = (TextView) itemView.findViewById(R.id.customerPhoneNumberTV);
        DateTV = (TextView) itemView.findViewById(R.id.dateTV);
        // BillNo and BillTV come from different ids, billNumberTextView and billTV. A missing id
        // gives a null field rather than an error here.
        BillNo = (TextView) itemView.findViewById(R.id.billNumberTextView);
        BillTV = (TextView) itemView.findViewById(R.id.billTV);
        dueAndPaidTextView = (TextView) itemView.findViewById(R.id.dueAndPaymentDateTV);
        billStatusTextView= (TextView) itemView.findViewById(R.id.billStatusTextView);
        // Both circular views must be CircularTextView in the layout at firstLetterTextVIew and
        // indicatorView, or these casts throw ClassCastException.
        titleTextView = (CircularTextView) itemView.findViewById(R.id.firstLetterTextVIew);
        newBillReceivedView = (CircularTextView) itemView.findViewById(R.id.indicatorView);
    }
}
