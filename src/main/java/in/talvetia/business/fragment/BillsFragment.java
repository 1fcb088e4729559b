/*
 * Shows either the bills list or the estimates list from the shared EBMainData singleton in a
 * vertical RecyclerView. newInstance stores the choice in the arguments, and onCreateView reads it
 * into the static isBill flag and fetches the matching list. It then either shows a status message
 * or hands the list to setupRecyclerView, which creates the adapter. onDetach clears the support
 * Fragment's private child fragment manager by reflection.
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
import android.widget.TextView;

import in.talvetia.business.FAQActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.recyclerview_adapter.BillsRecyclerAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class BillsFragment extends Fragment
{
    Activity activity;
    View rootView;
    BillsRecyclerAdapter billsAdapter;
    public List<BillEb> billEbList;
    BillsFragment billsFragment;
    RecyclerView recyclerView;
    /**
     * This flag is static, so the value set by the most recently created view is seen by every
     * instance and by any code that reads BillsFragment.isBill.
     */
    public static boolean isBill = true;

    /**
     * Returns null until setupRecyclerView has run, which happens only when the fetched list is
     * non-empty.
     */
    public BillsRecyclerAdapter getBillsAdapter()
    {
        return billsAdapter;
    }

    public BillsFragment(){}

    /**
     * Passing the flag through the arguments lets it survive the framework re-creating the
     * fragment through the empty constructor.
     */
    public static BillsFragment newInstance(boolean isBills){
        Bundle arguments = new Bundle();
        arguments.putBoolean("isBill" , isBills);
        BillsFragment billsFragment = new BillsFragment();
        billsFragment.setArguments(arguments);
        return billsFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager so it is not reused after detach
        try {
            // Looks the field up by name; if the support library does not declare it, the lookup
            // fails and onDetach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		activity=getActivity();
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no arguments, as when the fragment is built through the public constructor, the
        // bills list is shown.
        if(getArguments() != null)
            isBill = getArguments().getBoolean("isBill");
        else isBill = true;
        billEbList = isBill ? EBMainData.getInstance().getbillsList() : EBMainData.getInstance().getEstimateList();

        // A null list leaves the RecyclerView without an adapter and the status text unset, so the
        // screen stays blank apart from the toast.
        if (billEbList == null) {
            Utility.showToast("No data present");
            return rootView;
        }
		if (billEbList != null && billEbList.size() == 0) {
			// When the list is empty, the status text also works as a link to the FAQ screen.
			TextView statusTextView = (TextView) rootView
					.findViewById(R.id.statusTextView);
			statusTextView.setText(Html.fromHtml("Your bills will appear here."
                    + "<br>Tap below button to create new bill." +
					"<br><br><strong>HOW TO USE IT?</strong> "));
            statusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FAQActivity.class);
                    startActivity(intent);
                }
            });
		} else {

            setupRecyclerView();

		}
		return rootView;
	}

    public void setupRecyclerView(){


        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the same list object that billEbList holds.
        billsAdapter=new BillsRecyclerAdapter(getActivity() , billEbList , true);
        recyclerView.setAdapter(billsAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
