/*
 * Shows a bill-detail screen with a toolbar and four swipeable tabs, each tab showing its own
 * inflated layout. onCreate sets up the toolbar with up navigation, attaches a BillDetailsAdapter
 * to the ViewPager, then links the TabLayout so that tab labels come from the adapter's page
 * titles. The adapter builds each page only when the pager asks for it in instantiateItem and
 * detaches it in destroyItem, using the page View itself as the key object.
 */
package in.talvetia.business;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AddMoreDetailinBillActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_saving);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("More Bill Details");
        toolbar.setSubtitle("save and share");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            viewPager.setAdapter(new BillDetailsAdapter());
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager reads getCount and getPageTitle from the adapter, so this creates one
        // tab per entry in PAGES_TITLES, in that order.
        tabLayout.setupWithViewPager(viewPager);
    }

    static class BillDetailsAdapter extends PagerAdapter {
        /**
         * The index of each title must match its case in instantiateItem (0 CUSTOMER to the
         * customer layout, 3 BILL INFO to the billing layout), and getCount is this array's
         * length, so a new title needs a matching case.
         */
        String PAGES_TITLES[] = new String[]{"CUSTOMER", "PRICE", "PAYMENT", "BILL INFO"};

        public BillDetailsAdapter() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object handed back from instantiateItem is the page View, so it can be cast back
            // and detached directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return PAGES_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGES_TITLES[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = getCustomerView(container);
                    break;
                case 1:
                    view = getPriceDetailView(container);
                    break;
                case 2:
                    view = getPaymentView(container);
                    break;
                case 3:
                    view = getBillInfoView(container);
                    break;
            }
            // The adapter has to attach the page itself; returning the same View makes it the key
            // that isViewFromObject compares against.
            container.addView(view);
            return view;
        }

        private View getCustomerView(ViewGroup container) {
            // Passing false for attachToRoot returns the inflated page rather than the container,
            // and the container's layout params still apply; instantiateItem then does the single
            // addView.
            return LayoutInflater.from(EBApp.getContext()).inflate(R.layout.view_customer_in_bill_detail, container, false);
        }

        private View getPriceDetailView(ViewGroup container) {
            return LayoutInflater.from(EBApp.getContext()).inflate(R.layout.view_price_detail_in_bill, container, false);
        }

        private View getPaymentView(ViewGroup container) {
            return LayoutInflater.from(EBApp.getContext()).inflate(R.layout.view_payment_detail_in_bill, container, false);
        }

        private View getBillInfoView(ViewGroup container) {
            return LayoutInflater.from(EBApp.getContext()).inflate(R.layout.view_billing_detail, container, false);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because the key object is the page View itself.
            return view == object;
        }
    }
}
