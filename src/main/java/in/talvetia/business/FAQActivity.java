/*
 * Lists the FAQ entries in a vertical RecyclerView and narrows them by handing the search box's
 * whole text to the adapter's filter on every change.
 */
package in.talvetia.business;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import in.talvetia.business.recyclerview_adapter.FAQRecyclerAdapter;

/**
 * Questions and answers of the app, with a search box that narrows the list as the user types.
 */
public class FAQActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.faq);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.faq_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declared final because the text watcher below captures it; the watcher and the list
        // share this one adapter.
        final FAQRecyclerAdapter faqRecyclerAdapter = new FAQRecyclerAdapter(this);
        recyclerView.setAdapter(faqRecyclerAdapter);

        ((EditText) findViewById(R.id.faq_search_edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, deletions included, with the full current text; clearing the
                // box passes an empty string.
                faqRecyclerAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed() so it applies to the finishing transition, as on the
        // app's other screens.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
}
