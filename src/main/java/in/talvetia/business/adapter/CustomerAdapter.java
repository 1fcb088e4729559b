/*
 * Lists customers with a letter badge, name, phone and email, and narrows the list as the user
 * types. models holds a copy of every customer taken at construction, while customerDataModels is
 * the caller's own list and is what the adapter shows; filter empties that list and refills it
 * from models with the matches. The lowercased query is kept in matching so getView can highlight
 * the matched part of each field, and the inherited mSelection decides each row's background.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.view.CircularTextView;

import java.util.ArrayList;
import java.util.Locale;

public class CustomerAdapter extends CustomBaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ArrayList<CustomerEb> models;
    /**
     * The caller's list; filter clears and refills it, so the caller sees the filtered contents
     * too.
     */
    ArrayList<CustomerEb> customerDataModels;
    /**
     * Starts empty, so before any filter call every field counts as a match at index 0 with length
     * 0.
     */
    String matching = "";

    public CustomerAdapter(Context context, ArrayList<CustomerEb> customerDataModels) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.models = new ArrayList<>();
        this.customerDataModels = customerDataModels;
        this.models.addAll(this.customerDataModels);
    }

    /**
     * Leaves all fields unset; getCount and getView need the lists set by the other constructor.
     */
    public CustomerAdapter() {
    }

    @Override
    public int getCount() {
        return customerDataModels.size();
    }

    @Override
    public CustomerEb getItem(int position) {
        return customerDataModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void filter(String charText) {
        // Lowercases with the default locale, so the query "RA" matches a name "Ravi" through its
        // lowercased form.
        String text = charText.toLowerCase(Locale.getDefault());
        matching = text;
        customerDataModels.clear();
        // An empty query restores the full list from models.
        if (matching.length() == 0) {
            customerDataModels.addAll(models);
        } else {
            for (CustomerEb model : models) {
                // A customer without a PeopleEb never matches; otherwise any non-null name, phone
                // or email containing the query is enough, e.g. "98" matches any phone containing
                // 98.
                if ((model.getPeopleEb() != null) && (model.getPeopleEb().getName() != null && model.getPeopleEb().getName().toLowerCase(Locale.getDefault())
                        .contains(matching) ||
                        (model.getPeopleEb().getPhone() != null && model.getPeopleEb().getPhone().toLowerCase(Locale.getDefault())
                                .contains(matching)) ||
                        (model.getPeopleEb().getEmail() != null && model.getPeopleEb().getEmail().toLowerCase(Locale.getDefault())
                                .contains(matching)))) {
                    customerDataModels.add(model);
                }
            }
        }
        // Tells the list to re-read the count and rows after the contents changed.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (view == null) {

            view = layoutInflater.inflate(R.layout.view_phone_name, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.nameTextView = (TextView) view.findViewById(R.id.titletextView);
            mViewHolder.emailTextView = (TextView) view.findViewById(R.id.emailtextView);
            mViewHolder.phoneTextView = (TextView) view.findViewById(R.id.subtitletextView);
            mViewHolder.titleTextView = (CircularTextView) view.findViewById(R.id.firstLetterTextVIew);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        CustomerEb model = customerDataModels.get(position);

        // A non-null entry in mSelection for this position marks the row selected; white is set
        // otherwise so a recycled selected row does not keep its highlight.
        if (mSelection.get(position) != null) {
            view.setBackgroundResource(R.drawable.selected_background);
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }


        if (model != null) {
            PeopleEb peopleEb = model.getPeopleEb();
            if (peopleEb != null) {
                String phoneNo = peopleEb.getPhone();
                String email = peopleEb.getEmail();
                String name = peopleEb.getName();
                // The badge takes the first character of the name, then of the email, then of the
                // phone, and falls back to "!" when all three are null or empty.
                String titleLetter = "!";
                if (name != null && !name.equals("")) {
                    titleLetter = name.substring(0, 1).toUpperCase();
                } else if (email != null && !email.equals("")) {
                    titleLetter = email.substring(0, 1).toUpperCase();
                } else if (phoneNo != null && !phoneNo.equals("")) {
                    titleLetter = phoneNo.substring(0, 1).toUpperCase();
                }

                mViewHolder.titleTextView.setVisibility(View.VISIBLE);
                mViewHolder.titleTextView.setTitleText(titleLetter);

                if (phoneNo != null && !phoneNo.equals("")) {
                    mViewHolder.phoneTextView.setVisibility(View.VISIBLE);
                    // Highlights from where the query first occurs in the lowercased phone, for
                    // the query's length, e.g. query "45" in "12345" starts at 3.
                    mViewHolder.phoneTextView.setText(phoneNo.toLowerCase().contains(matching) ? Utility.colorfullText(phoneNo, phoneNo.toLowerCase().indexOf(matching), matching.length()) : phoneNo);
                } else {
                    mViewHolder.phoneTextView.setVisibility(View.GONE);
                }

                if (name != null && !name.equals("")) {
                    mViewHolder.nameTextView.setVisibility(View.VISIBLE);
                    mViewHolder.nameTextView.setText(name.toLowerCase().contains(matching) ? Utility.colorfullText(name, name.toLowerCase().indexOf(matching), matching.length()) : name);
                } else {
                    mViewHolder.nameTextView.setVisibility(View.GONE);

                }
                if (email != null && !email.equals("")) {
                    mViewHolder.emailTextView.setVisibility(View.VISIBLE);
                    mViewHolder.emailTextView.setText(email.toLowerCase().contains(matching) ? Utility.colorfullText(email, email.toLowerCase().indexOf(matching), matching.length()) : email);
                } else {
                    mViewHolder.emailTextView.setVisibility(View.GONE);

                }
            }
        }
        return view;
    }

    class ViewHolder {
        TextView emailTextView;
        TextView phoneTextView;
        TextView nameTextView;
        CircularTextView titleTextView;
    }
}
