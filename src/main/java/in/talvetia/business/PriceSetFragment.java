/*
 * Shows a scroll view layout and can append name-and-price input rows to the host activity's
 * LayoutId container, giving each row its own id and scrolling to the bottom. The activity is
 * stored in onCreateView, so rows can only be added after that.
 */
package in.talvetia.business;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.HashMap;

/**
 * A placeholder fragment containing a simple view.
 */
public class PriceSetFragment extends Fragment {
    /**
     * The fragment argument representing the section number for this fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";


    View rootView;
    Activity activity;
    int position;
    /**
     * Ids given to added rows, starting at 9000 and rising by one per row.
     */
    int tagId = 9000;
    ListView customerListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.view_scroll_view, container, false);
        activity = getActivity();
        return rootView;
    }


    private void addbillFillingLayout(HashMap<String, String> data) {

        LinearLayout allLayouts = (LinearLayout) activity.findViewById(R.id.LayoutId);
        LayoutInflater mInflater = activity.getLayoutInflater();
        View mainView = mInflater.inflate(R.layout.view_name_price, allLayouts, false);
        allLayouts.addView(mainView);

        LinearLayout inputLayout = (LinearLayout) activity.findViewById(R.id.name_and_price_layout);
        // Renaming the row keeps it from matching name_and_price_layout again, so the next call
        // finds the row it has just added.
        inputLayout.setId(tagId);

        LinearLayout newInputLayout = (LinearLayout) activity.findViewById(tagId);

        EditText name = (EditText) newInputLayout.findViewById(R.id.nameEditText);
        EditText price = (EditText) newInputLayout.findViewById(R.id.priceEditText);

        tagId++;

        // Scrolls to the bottom so the new row is in view.
        ScrollView sv = (ScrollView) activity.findViewById(R.id.scrollView1);
        sv.scrollTo(0, sv.getBottom());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
