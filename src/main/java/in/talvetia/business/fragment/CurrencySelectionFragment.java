/*
 * Only wires the screen and leaves the logic to the adapter: it inflates the layout, sets up a
 * vertical list backed by a CurrencyRecyclerAdapter, and passes the search box text to that
 * adapter's filter on every change.
 */
package in.talvetia.business.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import in.talvetia.business.R;
import in.talvetia.business.recyclerview_adapter.CurrencyRecyclerAdapter;

/**
 * Searchable list of currencies. Checking one saves it as the app currency (done by
 * CurrencyRecyclerAdapter) and closes the host activity.
 */
public class CurrencySelectionFragment extends Fragment {

    public static CurrencySelectionFragment newInstance() {
        // No arguments are passed; the empty Bundle still means getArguments returns non-null.
        Bundle args = new Bundle();
        CurrencySelectionFragment fragment = new CurrencySelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View parent = inflater.inflate(R.layout.fragment_currency_selection, container, false);
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.currency_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Declared final so the anonymous TextWatcher below can reach it.
        final CurrencyRecyclerAdapter currencyRecyclerAdapter = new CurrencyRecyclerAdapter(getActivity());
        recyclerView.setAdapter(currencyRecyclerAdapter);

        ((EditText) parent.findViewById(R.id.currency_search_edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gets the whole current text on each keystroke, not only the changed part, so
                // filter always sees the full query.
                currencyRecyclerAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return parent;
    }
}
