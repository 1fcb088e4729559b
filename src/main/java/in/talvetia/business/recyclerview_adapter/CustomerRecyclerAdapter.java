/*
 * Shows customers in reverse list order, with ad rows inserted at positions 3 and 8, and opens a
 * customer's detail screen on tap. The constructor keeps the caller's list as the displayed list
 * and a separate copy of it as the full set. filter rebuilds the displayed list from that copy and
 * records the query, which onBindViewHolder then highlights in phone, name and email. getItemCount
 * and onBindViewHolder share SizeOfList and the same ad offsets, so the two must change together.
 * onSKUreceived compares a scanned code with customer phone numbers and reports matches to a
 * scroll callback.
 */
package in.talvetia.business.recyclerview_adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

import in.talvetia.business.CreateBillActivity;
import in.talvetia.business.CustomerActivity;
import in.talvetia.business.CustomerDetailActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.model.holder.AdViewModel;
import in.talvetia.business.model.holder.CustomerViewHolder;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;

import java.util.ArrayList;
import java.util.Locale;

public class CustomerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    Activity context;
    LayoutInflater layoutInflater;
    /**
     * models is a private copy holding every customer. customerDataModels is the caller's own list
     * object, so filter's clear and add change it for the caller too.
     */
    ArrayList<CustomerEb> models, customerDataModels;
    /**
     * Set by getItemCount, which RecyclerView calls before binding; onBindViewHolder uses it to
     * reverse the order.
     */
    private int SizeOfList;
    /**
     * Lowercased query from the last filter call. Every field contains the empty string, so with
     * no query the highlight starts at index 0 with length 0.
     */
    String matching = "";

    @Override
    public int getItemViewType(int position) {
        // ads are shown at fixed positions in the list
        if (position == 3 || position == 8) {
            // AD_VIEW marks an ad row and CUSTOMER a customer row. onCreateViewHolder and
            // onBindViewHolder switch on these same values.
            return ViewHolderFactory.TYPE.AD_VIEW;
        }
        return ViewHolderFactory.TYPE.CUSTOMER;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CustomerRecyclerAdapter(Activity context, ArrayList<CustomerEb> customerDataModels) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);


        this.models = new ArrayList<>();
        this.customerDataModels = customerDataModels;
        models.addAll(customerDataModels);

        mBackground = mTypedValue.resourceId;

    }

    public CustomerRecyclerAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the two types getItemViewType returns are handled; any other type gets null.
        switch (viewType) {
            case ViewHolderFactory.TYPE.CUSTOMER:
                return new CustomerViewHolder(layoutInflater, parent);
            case ViewHolderFactory.TYPE.AD_VIEW:
                return new AdViewModel(layoutInflater, parent);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rHolder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case ViewHolderFactory.TYPE.CUSTOMER:

                // The ad rows above this position are skipped.
                int index = position - (position > 3 ? 1 : 0) - (position > 8 ? 1 : 0);
                if (index <= SizeOfList) {
                    // Rows count back from the end of the list. With 10 customers, the first row
                    // binds index 9 and the last row index 0.
                    final CustomerViewHolder holder = (CustomerViewHolder) rHolder;
                    // newest customers are shown first
                    final CustomerEb customerModel = customerDataModels.get((SizeOfList - (index + 1)));

                    // The listener captures this row's customerModel, so a tap reads that
                    // customer's key.
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, CustomerDetailActivity.class);
                            intent.putExtra("key", customerModel.getKey());
                            // Opens the detail screen for this customer's key, using request code
                            // VIEW_EDIT_DELETE and a left slide.
                            context.startActivityForResult(intent, CustomerActivity.VIEW_EDIT_DELETE);
                            context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        }

                    });

                    if (customerModel != null) {
                        PeopleEb peopleEb = customerModel.getPeopleEb();

                        if (peopleEb != null) {

                            String phone = peopleEb.getPhone();
                            String name = peopleEb.getName();
                            String email = peopleEb.getEmail();
                            // The initial falls back from name to email to phone; if all three are
                            // null or empty, the badge shows "!".
                            String text = "!";
                            if (name != null && !name.equals("")) {
                                text = name.substring(0, 1);

                            } else {
                                if (email != null && !email.equals("")) {
                                    text = email.substring(0, 1);

                                } else if (phone != null && !phone.equals("")) {
                                    text = phone.substring(0, 1);

                                }
                            }
                            holder.titleTextView.setVisibility(View.VISIBLE);
                            holder.titleTextView.setTitleText(text.toUpperCase());

                            holder.titleTextView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            // Each of phone, name and email is hidden when null or empty;
                            // otherwise it is shown with the query highlighted where it occurs.
                            if (phone != null && !phone.equals("")) {
                                holder.phoneTextView.setVisibility(View.VISIBLE);
                                Spannable word;

                                if (phone.toLowerCase().contains(matching)) {

                                    word = Utility.colorfullText(phone, phone.toLowerCase().indexOf(matching), matching.length());
                                    holder.phoneTextView.setText(word);
                                } else {
                                    holder.phoneTextView.setText(phone);
                                }
                            } else {
                                holder.phoneTextView.setVisibility(View.GONE);

                            }

                            if (name != null && !name.equals("")) {
                                holder.nameTextView.setVisibility(View.VISIBLE);

                                Spannable word;

                                // For name "Karan" and query "ra", the lowercased name gives
                                // indexOf 1, so colorfullText gets start 1 and length 2.
                                if (name.toLowerCase().contains(matching)) {

                                    word = Utility.colorfullText(name, name.toLowerCase().indexOf(matching), matching.length());
                                    holder.nameTextView.setText(word);
                                } else {
                                    holder.nameTextView.setText(name);
                                }
                            } else {
                                holder.nameTextView.setVisibility(View.GONE);

                            }

                            if (email != null && !email.equals("")) {
                                holder.emailTextView.setVisibility(View.VISIBLE);

                                Spannable word;

                                if (email.toLowerCase().contains(matching)) {

                                    word = Utility.colorfullText(email, email.toLowerCase().indexOf(matching), matching.length());
                                    holder.emailTextView.setText(word);
                                } else {
                                    holder.emailTextView.setText(email);
                                }
                            } else {
                                holder.emailTextView.setVisibility(View.GONE);

                            }
                        }
                    }

                }
                break;


            case ViewHolderFactory.TYPE.AD_VIEW:
                // Every bind of an ad row builds a fresh AdRequest and loads it into that row's
                // AdView.
                AdViewModel adModel = (AdViewModel) rHolder;

                AdRequest adRequest = new AdRequest.Builder().build();
                adModel.adView.loadAd(adRequest);
                break;
        }

    }


    @Override
    public int getItemCount() {
        // With 10 customers this returns 12. With 4 it returns 5, and the ad at position 3 sits
        // after the first three customers. With 3 or fewer customers no ad rows are added.
        SizeOfList = customerDataModels.size();
        // Counts the ad rows at positions 3 and 8 that fall between customers.
        return SizeOfList + (SizeOfList > 3 ? 1 : 0) + (SizeOfList > 7 ? 1 : 0);
    }

    /**
     * Keeps customers whose name, phone or email contains the lowercased query. A null customer,
     * or one without a PeopleEb, is dropped unless the query is empty, in which case the full copy
     * in models is restored as it is.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        matching = charText;
        customerDataModels.clear();
        if (charText.length() == 0) {
            customerDataModels.addAll(models);
        } else {
            for (CustomerEb customer : models) {
                if (customer != null && customer.getPeopleEb() != null && (customer.getPeopleEb().getName() != null && customer.getPeopleEb().getName().toLowerCase(Locale.getDefault())
                        .contains(charText) || customer.getPeopleEb().getPhone() != null && customer.getPeopleEb().getPhone().toLowerCase(Locale.getDefault())
                        .contains(charText) || customer.getPeopleEb().getEmail() != null && customer.getPeopleEb().getEmail().toLowerCase(Locale.getDefault())
                        .contains(charText))) {

                    customerDataModels.add(customer);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares each displayed customer's phone with the scanned code, ignoring case, and calls
     * scrollTo with the index in customerDataModels; several matches mean several calls.
     */
    public void onSKUreceived(String codeNumber, final CreateBillActivity.ScrollListTo scrollListener) {
        String scannedNumber = codeNumber.toLowerCase(Locale.getDefault());
        for (int i = 0; i < customerDataModels.size(); i++) {
            String phone = customerDataModels.get(i).getPeopleEb().getPhone();
            if (phone != null && phone.equalsIgnoreCase(scannedNumber)) {
                scrollListener.scrollTo(i);

            }
        }
    }


}
