/*
 * Promo screen for another app: a vertical list of feature entries and a card that opens its store
 * listing. onCreate builds the list as one fixed GIF entry, then one entry per
 * AppFeature.toolString index, and only then builds the adapter. The card click sends an
 * ACTION_VIEW intent for the listing URI, so a store app or browser handles it.
 */
package in.talvetia.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.talvetia.business.adapter.AppFeatureInfoAdapter;
import in.talvetia.business.model.AppFeature;
import in.talvetia.business.model.AppFeatureInfo;

import java.util.ArrayList;
import java.util.List;

public class WhatsToolPromoActivity extends BaseActivity {

    RecyclerView recyclerView;
    AppFeatureInfoAdapter appFeatureInfoAdapter;
    TextView welcomeTextView;
    /**
     * Created with the object, so onCreate only appends to it; the adapter is given this list.
     */
    private List<AppFeatureInfo> appFeatureInfoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        welcomeTextView = (TextView) findViewById(R.id.welcome);
        welcomeTextView.setText("Welcome\nto WhatsTool");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Added before the loop so the GIF entry is always the first row.
        AppFeatureInfo appFeatureInfo = new AppFeatureInfo();
        appFeatureInfo.setTitle("GIF");
        appFeatureInfo.setSubtitle("Make chatting fun and interesting with Millions of GIFs. Greet with GIFFY message.");
        appFeatureInfo.setImageSrcDrawable(R.drawable.gif_icon);

        appFeatureInfoList.add(appFeatureInfo);

        // The loop length comes from toolString alone; toolSubString and toolsIcons are read at
        // the same index, so each must be at least as long or this throws.
        for (int i = 0; i < AppFeature.toolString.length; i++) {
            AppFeatureInfo toolFeatureInfo = new AppFeatureInfo();
            toolFeatureInfo.setTitle(AppFeature.toolString[i]);
            toolFeatureInfo.setSubtitle(AppFeature.toolSubString[i]);
            toolFeatureInfo.setImageSrcDrawable(AppFeature.toolsIcons[i]);
            appFeatureInfoList.add(toolFeatureInfo);
        }

        setFeatureAdapter();

        findViewById(R.id.getstarted_card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.whatstools.statussaver.directchat.trendingstatus.searchprofile"));
                // NEW_TASK opens the listing in its own task; CLEAR_TOP clears any activities
                // above an existing instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    private void setFeatureAdapter() {
        // Fixed size tells RecyclerView that item changes do not change its own size, saving
        // relayouts of the whole list.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // With nested scrolling off, the list does not pass scroll gestures to a nested-scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        appFeatureInfoAdapter = new AppFeatureInfoAdapter(this, appFeatureInfoList);
        recyclerView.setAdapter(appFeatureInfoAdapter);
    }

}
