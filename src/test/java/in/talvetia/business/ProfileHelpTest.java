/*
 * Checks the help and promo screens: FAQ filtering, the about screen with its blog link,
 * customer-care buttons that start dial, message, mail and chat intents, and the promo and Bhim
 * pages that link to store listings. Activities are started and tapped through the ProfileSupport
 * helpers, and each check reads the intent the screen started. Whether the chat app is installed
 * is controlled through ShadowPackageManager, so both the missing and present cases run in one
 * test.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.setting.SettingActivity;

import static in.talvetia.business.ProfileSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileHelpTest {

    @Test
    public void faqListsEveryQuestionAndNarrowsToTheSearch() {
        FAQActivity faq = start(FAQActivity.class);
        RecyclerView list = (RecyclerView) faq.findViewById(R.id.faq_recycler_view);
        // All ten questions show with an empty search.
        assertEquals(10, list.getAdapter().getItemCount());
        ((EditText) faq.findViewById(R.id.faq_search_edit_text)).setText("EXCEL");
        idle();
        // The search is case-insensitive, so "EXCEL" still matches the one question that says
        // Excel.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("Can I bring in customers or items from Excel?"));
        ((EditText) faq.findViewById(R.id.faq_search_edit_text)).setText("");
        // Clearing the search brings back all ten, and this is asserted without an idle.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsTheAppAndOpensTheBlog() {
        AboutTalveTiaActivity about = start(AboutTalveTiaActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.versionTextView)).getText().toString().startsWith("Version: 2.1.8"));
        tap(about, "Our Blog");
        OurBlogActivity blog = next(about, OurBlogActivity.class);
        // From the about screen the blog loads OurBlogActivity.BLOG_URL; from settings the same
        // activity loads the user manual instead, with that title in its toolbar.
        assertEquals(OurBlogActivity.BLOG_URL, shadowOf(blog.webView).getLastLoadedUrl());

        SettingActivity setting = start(SettingActivity.class);
        tap(setting, "How it works");
        blog = next(setting, OurBlogActivity.class);
        assertTrue(shadowOf(blog.webView).getLastLoadedUrl().startsWith("https://drive.google.com/"));
        assertNotNull(find(blog.findViewById(R.id.toolbar), "User Manual"));
    }

    @Test
    public void customerCareCallsWritesAndOpensWhatsApp() {
        CustomerCareActivity care = start(CustomerCareActivity.class);
        tap(care, "Call us");
        Intent call = started(care);
        // ACTION_DIAL only opens the dialer with the number and does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+915550100100", call.getDataString());
        tap(care, "Send a message");
        assertEquals("smsto:+915550100100", started(care).getDataString());
        tap(care, "Email us");
        // The started intent wraps the mail intent in EXTRA_INTENT; the scheme-specific part of
        // its data is the mail address.
        Intent mail = started(care).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@sample-invoicing.example", mail.getData().getSchemeSpecificPart());
        tap(care, "FAQ");
        assertEquals(FAQActivity.class.getName(), startedClass(care));

        // Without WhatsApp, OPEN says so and opens its store page.
        tap(care, "Chat on WhatsApp");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With no chat app resolvable, OPEN shows a toast and opens the app's store listing
        // instead.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", started(care).getDataString());

        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registering a MAIN/LAUNCHER activity in the chat app's package makes a launch intent
        // resolvable, so OPEN now starts that component directly.
        pm.addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(whatsApp, launcher);
        tap(care, "Chat on WhatsApp");
        AlertDialog chat = (AlertDialog) ShadowDialog.getLatestDialog();
        chat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(whatsApp, started(care).getComponent());
    }

    @Test
    public void promoAndBhimScreensLinkToTheirStores() {
        WhatsToolPromoActivity promo = start(WhatsToolPromoActivity.class);
        // The promo lists nine entries, and its get-started card opens the tool's store page.
        assertEquals(9, promo.recyclerView.getAdapter().getItemCount());
        promo.findViewById(R.id.getstarted_card_view).performClick();
        assertTrue(started(promo).getDataString().endsWith("com.whatstools.statussaver.directchat.trendingstatus.searchprofile"));

        BhimAppDetail bhim = start(BhimAppDetail.class);
        bhim.findViewById(R.id.download_text_view).performClick();
        Intent download = started(bhim);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is a plain ACTION_VIEW of the URL kept in the bhim_app_url string.
        assertEquals(bhim.getString(R.string.bhim_app_url), download.getDataString());
    }

}
