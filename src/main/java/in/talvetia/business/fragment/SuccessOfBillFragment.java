/*
 * Shows the result screen after an invoice or estimate is saved. onCreateView fills two HTML texts
 * and two button labels from the fragment arguments, then wires five buttons and loads a native
 * ad. Four of the buttons call goToThisActivity, which starts CreateBillActivity or
 * BillReceiptActivity with isBill and key extras, logs an analytics event and finishes the host
 * activity. The fifth button only finishes the host activity. The argument keys below are the
 * contract between the factories and onCreateView.
 */
package in.talvetia.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import in.talvetia.business.BillReceiptActivity;
import in.talvetia.business.CreateBillActivity;
import in.talvetia.business.R;
import in.talvetia.business.analytics.Analytics;

/**
 * Fragment On Success of Invoice
 */
public class SuccessOfBillFragment extends Fragment {

    /**
     * Argument keys. Callers of getInstance(Bundle) must use these same keys, or onCreateView
     * finds no values.
     */
    public static final String BILL_KEY = "bill_key";
    public static final String CUSTOMER_TO = "customer";
    public static final String INVOICE_No_and_Total = "invoice_number_total";
    public static final String IS_BILL = "is_bill";

    /**
     * key identifies the saved document for the view and edit buttons. text and customer are HTML
     * for the two text views, and isBill chooses Invoice or Estimate wording.
     */
    public static SuccessOfBillFragment getInstance(String key, String text, String customer, boolean isBill){
        Bundle bundle = new Bundle();
        SuccessOfBillFragment fragment = new SuccessOfBillFragment();
        bundle.putString(BILL_KEY, key);
        bundle.putString(INVOICE_No_and_Total, text);
        bundle.putString(CUSTOMER_TO, customer);
        bundle.putBoolean(IS_BILL, isBill);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null bundle leaves the arguments unset, so onCreateView finishes the host activity at
     * once.
     */
    public static SuccessOfBillFragment getInstance (Bundle bundle) {
        SuccessOfBillFragment fragment = new SuccessOfBillFragment();
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty arguments are not null, so the screen still shows. Both texts are empty, the buttons
     * are labelled for an estimate, and view and edit pass a null key.
     */
    public static SuccessOfBillFragment newInstance() {
        Bundle args = new Bundle();
        SuccessOfBillFragment fragment = new SuccessOfBillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.activity_success_result, container, false);

        TextView firstView = (TextView) parent.findViewById(R.id.first_text_view);
        TextView secondView = (TextView) parent.findViewById(R.id.second_text_view);
        Button viewBill = (Button) parent.findViewById(R.id.view_button);
        Button editBill = (Button) parent.findViewById(R.id.edit_button);
        final Bundle bundle = getArguments();

        // Without arguments there is nothing to show, so the host activity is closed and the view
        // is returned without any listeners.
        if (bundle == null) {
            getActivity().finish();
            return parent;
        }
        // A missing IS_BILL reads as false, so such a bundle is labelled as an estimate.
        String billType = bundle.getBoolean(IS_BILL) ? "Invoice " : "Estimate ";

        viewBill.setText("View " + billType);
        editBill.setText("Edit " + billType);

        // Missing text entries default to an empty string before HTML parsing.
        firstView.setText(Html.fromHtml(bundle.getString(INVOICE_No_and_Total, "")));
        secondView.setText(Html.fromHtml(bundle.getString(CUSTOMER_TO, "")));



        parent.findViewById(R.id.new_estimate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New documents pass a null key; isBill false starts an estimate, and true starts
                // a bill.
                goToThisActivity(false,"Start Estimate ",null, CreateBillActivity.class);
            }
        });

        parent.findViewById(R.id.new_bill_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToThisActivity(true,"Start Create Bill ",null, CreateBillActivity.class);
            }
        });

        viewBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle is read at click time and supplies the saved document's key and type
                // to the receipt screen.
                goToThisActivity(bundle.getBoolean(IS_BILL),"View Bill ",bundle.getString(BILL_KEY), BillReceiptActivity.class);
            }
        });

        editBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit reuses CreateBillActivity with the saved key, and its analytics label is
                // the same as for a new bill.
                goToThisActivity(bundle.getBoolean(IS_BILL),"Start Create Bill ",bundle.getString(BILL_KEY), CreateBillActivity.class);
            }
        });

        parent.findViewById(R.id.close_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The ad is requested with a default AdRequest each time the view is created.
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) parent.findViewById(R.id.native_ad_view);
        AdRequest request = new AdRequest.Builder().build();
        nativeExpressAdView.loadAd(request);
        return parent;
    }

    /**
     * Launches clazz with isBill and key extras, reports category as an analytics event, applies
     * the slide animation and finishes the host activity. overridePendingTransition follows
     * startActivity so that it applies to this launch. finish comes last so this screen does not
     * stay behind the new one.
     */
    public void goToThisActivity(boolean isBill, String category, String key, Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // start in a new task and clear the activities on top
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isBill", isBill);
        intent.putExtra("key", key);
        getActivity().startActivity(intent);
        Analytics.getInstance(getActivity()).reportEvent(category);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        getActivity().finish();
    }
}
