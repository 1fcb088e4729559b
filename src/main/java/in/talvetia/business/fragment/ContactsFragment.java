/*
 * Lists the customers held by EBMainData in a vertical RecyclerView, or shows an explanatory
 * status text when there are none. onItemClick maps a position back to the customer's key. It then
 * either opens CustomerDetailActivity for a result or, when isGetCustomer is set, returns the key
 * to the hosting activity and closes it. onDetach clears the support Fragment's private child
 * fragment manager by reflection.
 */
package in.talvetia.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import in.talvetia.business.CustomerDetailActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.recyclerview_adapter.CustomerRecyclerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Request codes; VIEW_EDIT_DELETE is the one used when opening the detail screen.
     */
    public static final int ADD_NEW_CUSTOMER = 200;
    public static final int VIEW_EDIT_DELETE = 100;
    Activity activity;
    View rootView;

    /**
     * Chooses between the two branches of onItemClick: false opens the detail screen, and true
     * hands the selected key back as a picker result.
     */
    private boolean isGetCustomer;
    public ArrayList<CustomerEb> contactsList;
    public Utility utility;
    int size;
    CustomerRecyclerAdapter customerListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        activity = getActivity();
        RecyclerView customerListView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        customerListView.setLayoutManager(linearLayoutManager);
        customerListView.setItemAnimator(new DefaultItemAnimator());
        // getCustomerList must not return null here, because size() on the next line would throw a
        // NullPointerException.
        contactsList = EBMainData.getInstance().getCustomerList();
        // The count is taken when the view is built and is not refreshed if the list changes
        // later.
        size = contactsList.size();
        utility = new Utility(activity);

        // With an empty list no adapter is set, so getCustomerListAdapter returns null.
        if (contactsList.size() == 0) {
            TextView statusTextView = (TextView) rootView
                    .findViewById(R.id.statusTextView);
            statusTextView.setText(Html.fromHtml("Your contacts will appear here." +
                    "<br>Tap below button to create new contact." +
                    "<br><br><strong>HOW TO USE IT?</strong> "));
        } else {
            setupRecyclerView(customerListView);
        }
        return rootView;
    }

    private void setupRecyclerView(RecyclerView customerListView) {
        customerListAdapter=new CustomerRecyclerAdapter(getActivity(),contactsList);
        customerListView.setAdapter(customerListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes contactsList directly, so it must match the order in which the adapter
        // displays customers.
        String key = contactsList.get(position).getKey();
        // A customer without a key cannot be looked up later, so the click is dropped with a
        // toast.
        if (key == null) {
            Utility.showToast("Wrong Information");
            return;
        }
        if (!isGetCustomer) {
            Intent intent = new Intent(getContext(), CustomerDetailActivity.class);
            intent.putExtra("key", key);
            startActivityForResult(intent,VIEW_EDIT_DELETE);
            // Applies the slide animation to the transition started just above, so it must come
            // after startActivityForResult.
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            Intent data = new Intent();
            data.putExtra("key", key);
            // Result code 1000 with the key in the "key" extra is delivered to whichever activity
            // started this one for a result.
            getActivity().setResult(1000, data);
            getActivity().finish();
        }
    }

    public CustomerRecyclerAdapter getCustomerListAdapter() {
        return customerListAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager so it is not reused after detach
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
