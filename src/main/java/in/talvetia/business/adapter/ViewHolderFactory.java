/*
 * Builds the RecyclerView holder for each row type of the merged recycler adapter. Each TYPE code
 * maps to one holder class, which inflates its own layout from the shared inflater. Codes that
 * have no case, such as ESTIMATE and FAQ, throw instead of returning a holder.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.talvetia.business.model.holder.AdViewModel;
import in.talvetia.business.model.holder.AnalyticsModel;
import in.talvetia.business.model.holder.BillModel;
import in.talvetia.business.model.holder.CheckBoxWithTwoLinesViewModel;
import in.talvetia.business.model.holder.CustomerViewHolder;
import in.talvetia.business.model.holder.ItemInLinerModel;
import in.talvetia.business.model.holder.ItemViewHolder;
import in.talvetia.business.model.holder.MenuOnHomeViewHolder;
import in.talvetia.business.model.holder.NameValueModel;
import in.talvetia.business.model.holder.PieChartViewModel;
import in.talvetia.business.model.holder.RecyclerViewHolder;
import in.talvetia.business.model.holder.TextModel;
import in.talvetia.business.model.holder.TextViewSingleWordModel;

public class ViewHolderFactory implements MergeRecycleAdapter.IViewHolderFactory {

    /**
     * Created once from the given context and handed to every holder, so all rows inflate with
     * that context's theme.
     */
    private final LayoutInflater inflater;

    public ViewHolderFactory(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder getViewHolder(ViewGroup parent, int type) {

        // Splits the code into its tens and its last digit: 1013 gives mode 1010 and view 3. Only
        // mode is used, and only in the error text; the switch matches the full code.
        int mode = type / 10 * 10;
        int view = type % 10;
        RecyclerViewHolder viewHolder;
        switch (type) {
            case TYPE.VIEW_TEXT_FRAME:
                viewHolder = new TextModel(inflater, parent);
                break;
            case TYPE.BILL:
                viewHolder = new BillModel(inflater, parent);
                break;
            case TYPE.ITEMS:
                viewHolder = new ItemViewHolder(inflater, parent);
                break;
            case TYPE.CUSTOMER:
                viewHolder = new CustomerViewHolder(inflater, parent);
                break;
            case TYPE.ANALYTICS:
                viewHolder = new AnalyticsModel(inflater, parent);
                break;
            case TYPE.VIEW_TEXT_SINGLE_WORD:
                viewHolder = new TextViewSingleWordModel(inflater, parent);
                break;
            case TYPE.AD_VIEW:
                viewHolder = new AdViewModel(inflater, parent);
                break;
            case TYPE.CHECK_BOX_WITH_TWO_LINES:
                viewHolder = new CheckBoxWithTwoLinesViewModel(inflater, parent);
                break;
            case TYPE.NAME_VALUE_MODEL:
                viewHolder = new NameValueModel(inflater, parent);
                break;
            case TYPE.ITEM_LIST_IN_LINEAR:
                viewHolder = new ItemInLinerModel(inflater, parent);
                break;
            case TYPE.PIE_VIEW:
                viewHolder = new PieChartViewModel(inflater, parent);
                break;
            case TYPE.HOME_SCREEN_SHORTCUTS:
                viewHolder = new MenuOnHomeViewHolder(inflater, parent);
                break;
            default:
                // Example: type 1004 (ESTIMATE) has no case and reports "undefined state 1000",
                // which is the code rounded down to tens, not the code itself.
                throw new IllegalStateException("undefined state " + mode);
        }

        return viewHolder;
    }

    /**
     * Row codes run from 1000 to 1013, and each must be unique because getViewHolder matches the
     * exact value. FAQ (1007) and ESTIMATE (1004) have codes but no holder here.
     */
    public interface TYPE {
        int VIEW_TEXT_FRAME = 1002;
        int BILL = 1003;
        int ESTIMATE = 1004;
        int ITEMS = 1005;
        int CUSTOMER = 1006;
        int VIEW_TEXT_SINGLE_WORD = 1008;
        int FAQ = 1007;
        int AD_VIEW = 1009;
        int CHECK_BOX_WITH_TWO_LINES = 1010;
        int NAME_VALUE_MODEL = 1011;
        int ITEM_LIST_IN_LINEAR = 1012;
        int PIE_VIEW = 1013;
        int HOME_SCREEN_SHORTCUTS = 1000;

        int ANALYTICS = 1001;
    }

    public interface CONFIG {

        int NONE = 0;
    }
}
