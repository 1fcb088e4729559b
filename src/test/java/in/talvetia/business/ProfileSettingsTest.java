/*
 * Drives the settings hub and the general, billing and payment screens under Robolectric as a user
 * would. Each test checks what the screen shows and what was written to the preference store, read
 * through Utility, or to the SnappyDb object store. Most tests start a screen with
 * ProfileSupport.start, tap a row or button, and pick from the latest dialog. They then open
 * whatever screen was started through next, and idle the main looper so posted work lands before
 * asserting. The payment test clears the EBMainData singleton between saving and reopening, so the
 * second screen must load its values from the store.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.holder.CheckBoxWithTwoLinesViewModel;
import in.talvetia.business.model.object.PaymentMethods;
import in.talvetia.business.setting.BillingSettingActivity;
import in.talvetia.business.setting.GeneralSettingActivity;
import in.talvetia.business.setting.NotificationSettingActivity;
import in.talvetia.business.setting.SettingActivity;

import static in.talvetia.business.ProfileSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    @Test
    public void settingsHubOpensItsScreens() {
        SettingActivity setting = start(SettingActivity.class);
        Object[][] rows = {{"Edit profile", EditProfileActivity.class}, {"Billing", BillingSettingActivity.class},
                {"Notifications", NotificationSettingActivity.class}, {"General", GeneralSettingActivity.class}};
        // Each tap pops its own intent off the started-activity queue, so every row is checked
        // against the screen that tap started and not an earlier one.
        for (Object[] row : rows) {
            tap(setting, (String) row[0]);
            assertEquals(((Class) row[1]).getName(), startedClass(setting));
        }
        tap(setting, "Share app");
        assertEquals(Intent.ACTION_SEND, started(setting).getAction());
        // This tap starts nothing by itself; the intent appears only once the dialog's positive
        // button is pressed, hence the dialog step and the idle before reading it.
        tap(setting, "Rate us");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The data URI must end with an id= query naming the app's own package.
        assertTrue(started(setting).getDataString().endsWith("id=in.talvetia.business"));
    }

    @Test
    public void currencyPickedFromTheListIsSavedAndShown() {
        GeneralSettingActivity general = start(GeneralSettingActivity.class);
        // Row 0 shows the currently saved symbol in brackets; before any choice it holds the
        // default symbol.
        assertEquals("Change Currency (\u20b9)", row(general, 0));
        click(general, 0);
        ActivityOfaFragment currency = next(general, ActivityOfaFragment.class);
        ((EditText) currency.findViewById(R.id.currency_search_edit_text)).setText("dollar");
        // The search field filters the list as it changes: "dollar" keeps four currencies, and the
        // narrower "usd" below keeps one.
        assertEquals(4, ((RecyclerView) currency.findViewById(R.id.currency_recycler_view)).getAdapter().getItemCount());
        ((EditText) currency.findViewById(R.id.currency_search_edit_text)).setText("usd");
        RecyclerView list = (RecyclerView) currency.findViewById(R.id.currency_recycler_view);
        // findViewHolderForAdapterPosition only returns holders for laid-out children, so the list
        // is measured and laid out into a 480 by 2000 pixel box before the first row is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        CheckBoxWithTwoLinesViewModel first = (CheckBoxWithTwoLinesViewModel) list.findViewHolderForAdapterPosition(0);
        assertEquals("USD ($)", first.subtitleTextView.getText().toString());
        // Ticking the row does not save at once; it opens a single-choice dialog, and the symbol
        // is stored only after item 1 is picked and the positive button is pressed.
        first.checkBox.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The choice lands in two places, the saved preference and the static EBApp.CURRENCY, and
        // the currency screen finishes itself.
        assertEquals("$", utility().getSavedString(EbKeys.CURRENCY.name()));
        assertEquals("$", EBApp.CURRENCY);
        assertTrue(currency.isFinishing());
        // A freshly started general screen builds row 0 from the new value.
        assertEquals("Change Currency ($)", row(start(GeneralSettingActivity.class), 0));
    }

    @Test
    public void formatAndSmsChoicesAreSaved() {
        GeneralSettingActivity general = start(GeneralSettingActivity.class);
        click(general, 1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Passing true as the default means the check passes only if picking item 1 actually wrote
        // false.
        assertFalse(utility().getSavedBoolean(EbKeys.CURRENCY_FORMAT.name(), true));
        // The row label is refreshed on the same screen, without restarting it.
        assertEquals("Change Currency Format (\u20b9100.000.000)", row(general, 1));
        click(general, 2);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, utility().getSavedInt(EbKeys.WHICH_SMS.name()));
    }

    @Test
    public void typedNoteAndTermsAreSavedAndOfferedAgain() {
        GeneralSettingActivity general = start(GeneralSettingActivity.class);
        // Row 4 edits the customer note and row 3 the terms; both open InputTextActivity prefilled
        // with the current value.
        click(general, 4);
        InputTextActivity note = next(general, InputTextActivity.class);
        assertEquals("Thank you for your Business.", note.inputEditText.getText().toString());
        // type confirms through the toolbar's done action, which saves the text and finishes the
        // input screen.
        type(note, "Visit again");
        assertEquals("Visit again", utility().getSavedString(EbKeys.CUSTOMER_NOTE.name()));
        click(general, 3);
        type(next(general, InputTextActivity.class), "No returns");
        assertEquals("No returns", utility().getSavedString(EbKeys.TERMS_AND_CONDITION.name()));
        click(general, 4);
        // Reopening the note editor must offer the saved text, not the default.
        InputTextActivity again = next(general, InputTextActivity.class);
        assertEquals("Visit again", again.inputEditText.getText().toString());
        // Leaving with back must not clear or change what was saved.
        again.onBackPressed();
        assertEquals("Visit again", utility().getSavedString(EbKeys.CUSTOMER_NOTE.name()));
    }

    @Test
    public void invoicePrefixAndNumberRefuseBadInput() {
        BillingSettingActivity billing = start(BillingSettingActivity.class);
        // The click handlers are called directly with a null view; the dialog they open is then
        // driven through its own EditText and positive button.
        billing.onPrefixChangeClick(null);
        AlertDialog prefix = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("INV-", ((EditText) prefix.findViewById(R.id.editText)).getText().toString());
        ((EditText) prefix.findViewById(R.id.editText)).setText("");
        // An empty prefix is rejected with a toast and the dialog stays open, so the user can
        // correct it in place.
        prefix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Write Valid Value", ShadowToast.getTextOfLatestToast());
        assertTrue(prefix.isShowing());
        ((EditText) prefix.findViewById(R.id.editText)).setText("BILL-");
        prefix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("BILL-", ((TextView) billing.findViewById(R.id.prefix_text_view)).getText().toString());
        // 3000000000 is larger than Integer.MAX_VALUE (2147483647), so it cannot be held as an
        // int; 101 is an ordinary value entered after it.
        for (String number : new String[]{"3000000000", "101"}) {
            billing.onBillingNumberChangeClick(null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editText)).setText(number);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The rejection toast is still the latest, so accepting 101 posts no toast of its own; the
        // saved number and the label both show 101.
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
        assertEquals(101, utility().getSavedInt(EbKeys.START_INVOICE_NUMBER.name()));
        assertEquals("101", ((TextView) billing.findViewById(R.id.bill_number_text_view)).getText().toString());
    }

    @Test
    public void paymentOptionsAreSavedAndPrefilledAgain() {
        GeneralSettingActivity general = start(GeneralSettingActivity.class);
        // Row 8 opens the payment-options screen.
        click(general, 8);
        ActivityOfaFragment payment = next(general, ActivityOfaFragment.class);
        ((EditText) payment.findViewById(R.id.bank_name_edit_text)).setText("State Bank");
        ((EditText) payment.findViewById(R.id.account_number_edit_text)).setText("12345678");
        ((EditText) payment.findViewById(R.id.paypal_address_edit_text)).setText("pay@shop.example");
        payment.findViewById(R.id.bank_radio_button).performClick();
        ((Spinner) payment.findViewById(R.id.wallet_spinner)).setSelection(1);
        ((Spinner) payment.findViewById(R.id.bank_code_spinner)).setSelection(1);
        payment.findViewById(R.id.doneButton).performClick();
        // The done button returns result code 23456 to the caller and finishes the screen.
        assertEquals(23456, shadowOf(payment).getResultCode());
        assertTrue(payment.isFinishing());
        // The options are stored as one PaymentMethods object under the PAYMENT_METHOD key of the
        // PAYMENT_METHOD database, and the same values are held in the EBMainData singleton.
        PaymentMethods saved = (PaymentMethods) new SnappyDbUtil().getObjectFromKey(EbKeys.PAYMENT_METHOD.name(),
                DbName.PAYMENT_METHOD.name(), PaymentMethods.class);
        assertEquals("State Bank", saved.getBankDetailEb().getBankName());
        assertEquals("pay@shop.example", saved.getPaypalEmailAddress());
        assertEquals("State Bank", EBMainData.getInstance().getPaymentMethods().getBankDetailEb().getBankName());
        EBMainData.getInstance().setPaymentMethods(null); // as after a restart

        // Opened from the sign-in screen, the payment screen must prefill each field, the bank
        // option and the second entry of both spinners from the store alone.
        SignInActivity signIn = start(SignInActivity.class);
        signIn.findViewById(R.id.payment_methods).performClick();
        payment = next(signIn, ActivityOfaFragment.class);
        assertEquals("12345678", ((EditText) payment.findViewById(R.id.account_number_edit_text)).getText().toString());
        assertEquals("pay@shop.example", ((EditText) payment.findViewById(R.id.paypal_address_edit_text)).getText().toString());
        assertTrue(((CheckBox) payment.findViewById(R.id.bank_radio_button)).isChecked());
        assertEquals("PhonePe", ((Spinner) payment.findViewById(R.id.wallet_spinner)).getSelectedItem());
        assertEquals("SWIFT", ((Spinner) payment.findViewById(R.id.bank_code_spinner)).getSelectedItem());
        payment.findViewById(R.id.learn_bhim_app_tv).performClick();
        // The learn link starts the BhimAppDetail screen.
        assertEquals(BhimAppDetail.class.getName(), startedClass(payment));
    }

    @Test
    public void bankDetailIsSavedWhenTheSavedMethodsHaveNone() {
        SnappyDbUtil db = new SnappyDbUtil();
        // A stored record with only its "Cash" field set and no bank detail; the singleton is
        // cleared so the screen reads this record.
        db.saveObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(), new PaymentMethods(null, null, "Cash", null, null));
        EBMainData.getInstance().setPaymentMethods(null);
        // The screen is opened directly through its own getIntent in PAYMENT mode rather than
        // through a settings row.
        ActivityOfaFragment payment = start(ActivityOfaFragment.class, ActivityOfaFragment.getIntent(RuntimeEnvironment.getApplication(), ActivityOfaFragment.PAYMENT));
        ((EditText) payment.findViewById(R.id.bank_name_edit_text)).setText("State Bank");
        payment.findViewById(R.id.doneButton).performClick();
        // Saving must create the bank detail that the stored record lacked.
        PaymentMethods saved = (PaymentMethods) db.getObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(), PaymentMethods.class);
        assertEquals("State Bank", saved.getBankDetailEb().getBankName());
    }

    private static String row(GeneralSettingActivity general, int position) {
        // Reads a general-settings row label from the list adapter by position.
        return (String) ((ListView) general.findViewById(R.id.settingListView)).getAdapter().getItem(position);
    }

    private static void click(GeneralSettingActivity general, int position) {
        ListView list = (ListView) general.findViewById(R.id.settingListView);
        // performItemClick needs a row view, so one is built from the adapter, and the position
        // doubles as the id; idling lets the started screen or dialog post before the caller
        // inspects it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void type(InputTextActivity input, String text) {
        input.inputEditText.setText(text);
        ((Toolbar) input.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        assertTrue(input.isFinishing());
    }
}
