/*
 * Builds each guide page only when the ViewPager asks for it, as a plain TextView added to the
 * container, and removes it again in destroyItem; the TextView itself is returned as the page key,
 * so isViewFromObject can match pages by identity.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;

/**
 * Pages of the user guide, one per entry of R.array.user_guide_statements_title, each showing
 * that statement centred.
 */
public class UserGuidePagerAdapter extends PagerAdapter {

    private final Context context;
    private final String[] titles;

    public UserGuidePagerAdapter(Context context) {
        this.context = context;
        // The titles are read once here, so getCount stays fixed for the adapter's life.
        titles = context.getResources().getStringArray(R.array.user_guide_statements_title);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(titles[position]);
        // The page fills the whole pager, so the centring applies to the full page area.
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works only because instantiateItem returns the very view it added.
        return view == object;
    }
}
