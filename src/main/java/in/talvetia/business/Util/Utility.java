/*
 * Helpers fall into two groups. Instance methods read and write the default shared preferences and
 * build views and dialogs through the context passed to the constructor. Static methods start
 * other apps, toasts and alarms through appContext, the application context kept by the latest
 * Utility(Context), so those need such a construction first. The same constructor refreshes
 * isCurrencyFormatOfTwo, which getInPriceFormat reads. Alarms share alarmIntent, so each schedule
 * is identified by its receiver class and request code, and starting one again replaces it rather
 * than adding a second.
 */
package in.talvetia.business.Util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.talvetia.business.EBApp;
import in.talvetia.business.broadcast.BackUpBroadCast;
import in.talvetia.business.broadcast.BillsReportBroadcast;
import in.talvetia.business.broadcast.ItemStockBroadcast;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillNumber;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.template.A4SizeTaxInvoice;
import in.talvetia.business.template.IndianBillsPdf;
import in.talvetia.business.template.LengthyStylePdf;
import in.talvetia.business.template.SimpleStyle1Pdf;
import in.talvetia.business.view.OnAlertBoxButtonClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: saved settings, toasts, dates, prices, SMS, email, sounds, alarms and PDFs.
 * Constructing a Utility with a context also keeps its application context for the static
 * helpers, so "new Utility(context); Utility.showToast(...)" works anywhere.
 */
public class Utility {

    /**
     * Dates are shown and stored as day/month/year; a date may carry a time in front of it.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Tried first when parsing, so stored text with a time in front keeps its time of day; "hh"
     * with "a" is a 12-hour clock.
     */
    public static final String DATE_TIME_FORMAT = "hh:mm a, dd/MM/yyyy";
    /**
     * True groups prices in twos after the thousands (10,00,000), false in threes (1,000,000).
     * Read back from CURRENCY_FORMAT whenever a Utility is built with a context.
     */
    public static boolean isCurrencyFormatOfTwo = true;
    /**
     * Action strings of the broadcasts that sendSms asks for after each part is sent and
     * delivered; receivers have to register for these exact strings.
     */
    public static final String SMS_SENT = "SMS_SENT";
    public static final String SMS_DELIVERED = "SMS_DELIVERED";
    public static final String SUPPORT_EMAIL = "support@sample-invoicing.example";
    /**
     * Has to equal the authority of the app's declared FileProvider, otherwise
     * FileProvider.getUriForFile in sendEmailTo and showPDFfile throws IllegalArgumentException.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "in.talvetia.business.fileprovider";
    /**
     * Request code that openScannerApp uses, so the caller's onActivityResult can recognise the
     * scan result.
     */
    public static final int SCANNER_REQUEST_CODE = 1111;

    /**
     * Distinct request codes keep the report PendingIntent and the backup PendingIntent apart.
     */
    private static final int REPORT_ALARM = 1;
    private static final int BACKUP_ALARM = 2;
    /**
     * Hour on the 24-hour clock that nextTimeOfDay uses for the morning alarms.
     */
    private static final int MORNING_HOUR = 9;
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#6cb860");

    /**
     * Holds the application context rather than an activity, so a static field does not tie itself
     * to a screen that has closed.
     */
    private static Context appContext;
    /**
     * False until setIsDisplayAds(true); while false, loadAds hides the banner.
     */
    private static boolean isDisplayAds;

    /**
     * Null after the no-argument constructor, so instance methods that use it need the Context
     * constructor.
     */
    private Context context;
    /**
     * Created by initDialog; showDownloadProgressing needs initDialog to have run first, while
     * stopDownloadProgressing copes with a null dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Only for helpers that need no context (checkStorageState) or that use the application
     * context kept by an earlier construction (the alarms).
     */
    public Utility() {
    }

    public Utility(Context context) {
        this.context = context;
        // Every construction overwrites the shared application context, so the latest one is what
        // the static helpers use.
        appContext = context.getApplicationContext();
        // A changed grouping setting reaches getInPriceFormat the next time any Utility is built;
        // until then the flag keeps its last value, true at start.
        isCurrencyFormatOfTwo = getSavedBoolean(EbKeys.CURRENCY_FORMAT.name(), true);
    }

    /**
     * Every accessor goes through the default preferences of the given context, so all Utility
     * objects read and write one store.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns "" when nothing is saved under key.
     */
    public String getSavedString(String key) {
        return getSavedString(key, "");
    }

    public String getSavedString(String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public void saveStringData(String value, String key) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public boolean getSavedBoolean(String key) {
        return getSavedBoolean(key, false);
    }

    public boolean getSavedBoolean(String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void saveBooleanData(boolean value, String key) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public int getSavedInt(String key) {
        return getSavedInt(key, 0);
    }

    public int getSavedInt(String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public void saveIntData(int value, String key) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public float getSavedFloat(String key, float defaultValue) {
        return preferences(context).getFloat(key, defaultValue);
    }

    public void saveFloatData(float value, String key) {
        preferences(context).edit().putFloat(key, value).apply();
    }

    /**
     * Returns a modifiable copy, empty when nothing is saved.
     */
    public Set<String> getSavedStringSet(String key) {
        // SharedPreferences forbids changing the set that getStringSet returns, hence the copy.
        return new HashSet<>(preferences(context).getStringSet(key, new HashSet<String>()));
    }

    public void saveStringSetData(String key, Set<String> values) {
        // A fresh copy is stored so the caller can keep changing its own set without touching the
        // saved one.
        preferences(context).edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * Shows a short toast; from a worker thread it is posted to the main thread.
     */
    public static void showToast(final String message) {
        // Toasts have to be made on a looper thread; comparing loopers tells whether this already
        // is the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            // message is final so the posted Runnable can read it on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds and shows a dialog; the message may hold HTML and view, when not null, is placed in
     * it and handed back to the positive callback. Returns the shown dialog.
     */
    public AlertDialog createAlertBox(String positive, String negative, String title, String message,
                                      final OnAlertBoxButtonClick onAlertBoxButtonClick, final View view) {
        // The builder is final because the positive callback receives it together with the view.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Html.fromHtml lets callers use tags such as <b> in the message; a null message leaves
        // the dialog without one.
        if (message != null)
            builder.setMessage(Html.fromHtml(message));
        if (view != null)
            builder.setView(view);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons call onAlertBoxButtonClick, so it can't be null; AlertDialog closes
                // the dialog after either button's callback.
                onAlertBoxButtonClick.onPositiveButtonClick(view, builder);
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAlertBoxButtonClick.onNegativeButtonClick();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Showing it here hands callers a dialog that is already visible, so they can reach its
        // buttons straight away.
        alertDialog.show();
        return alertDialog;
    }

    public void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key can't hide it; only stopDownloadProgressing dismisses
        // it.
        progressDialog.setCancelable(false);
    }

    public void showDownloadProgressing() {
        progressDialog.show();
    }

    public void stopDownloadProgressing() {
        // The null and isShowing checks let this run twice, or without any earlier show.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public String getDateString() {
        return convertLongIntoDateString(System.currentTimeMillis());
    }

    public static String convertLongIntoDateString(long time) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe and these
        // static helpers may run on any thread.
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Reads "dd/MM/yyyy", with or without a time in front. A missing or unreadable date counts
     * as now.
     */
    public static long getTimeStampFromDateString(String date) {
        if (date != null) {
            // The longer pattern goes first. DATE_FORMAT fails on text that starts with a time,
            // since ":" comes where "/" is expected. DATE_TIME_FORMAT fails the same way on a bare
            // date and falls through to the next pattern.
            for (String pattern : new String[]{DATE_TIME_FORMAT, DATE_FORMAT}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        // Null or unreadable input doesn't throw here; it becomes the current time.
        return System.currentTimeMillis();
    }

    /**
     * For example 90,061,000 ms gives "1 days 1 hours 1 minutes 1 seconds"; zero parts are left
     * out.
     */
    public static String getDurationBreakdown(long millis) {
        // The sign is dropped, so a past gap and a future gap of the same size read the same.
        millis = Math.abs(millis);
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        // Each unit is reduced by the next larger one: 90,061,000 ms is 25 whole hours, and 25 %
        // 24 leaves 1 beside the 1 day.
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0)
            builder.append(days).append(" days ");
        if (hours > 0)
            builder.append(hours).append(" hours ");
        if (minutes > 0)
            builder.append(minutes).append(" minutes ");
        // Seconds are also written when nothing else was, so 0 ms or 500 ms gives "0 seconds"
        // rather than an empty string.
        if (seconds > 0 || builder.length() == 0)
            builder.append(seconds).append(" seconds");
        // trim drops the trailing space left when the seconds are skipped, so 3,600,000 ms gives
        // "1 hours".
        return builder.toString().trim();
    }

    public String getCurrencySymbol(Resources resources) {
        // Currency.getInstance needs a locale with a supported country and throws
        // IllegalArgumentException otherwise.
        return Currency.getInstance(resources.getConfiguration().locale).getSymbol();
    }

    /**
     * The currency symbol and the amount with two decimals, grouped as isCurrencyFormatOfTwo
     * says: 1234567.5 gives "₹12,34,567.50" or "₹1,234,567.50".
     */
    public static String getInPriceFormat(double price) {
        // Locale.ENGLISH keeps "." as the decimal mark, which the indexOf('.') split below relies
        // on; rounding to two decimals happens here, and the sign is added back at the end.
        String number = String.format(Locale.ENGLISH, "%.2f", Math.abs(price));
        String whole = number.substring(0, number.indexOf('.'));
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            grouped.append(whole.charAt(i));
            int left = whole.length() - 1 - i;
            // left counts the digits still to come after position i. A comma always follows the
            // thousands digit (left == 3); above that one goes in every two digits or every three.
            // For 1234567, left 5 and 3 give 12,34,567, while left 6 and 3 give 1,234,567.
            if (left == 3 || (left > 3 && (isCurrencyFormatOfTwo ? (left - 3) % 2 == 0 : left % 3 == 0)))
                grouped.append(',');
        }
        // The minus sign goes before the currency symbol, so -5 gives "-" followed by the symbol
        // and "5.00".
        return (price < 0 ? "-" : "") + EBApp.CURRENCY + grouped + number.substring(number.indexOf('.'));
    }

    /**
     * Reads back an amount typed or shown with the currency symbol and group separators. Empty
     * text gives 0; other text that is not a number throws NumberFormatException.
     */
    public static double getLongFromPrice(String price) {
        // The symbol is removed as a whole first, so any dots or digits inside it are not kept by
        // the filter below.
        if (EBApp.CURRENCY != null)
            price = price.replace(EBApp.CURRENCY, "");
        // Everything except digits, "." and "-" is dropped, group commas included, so
        // "12,34,567.50" becomes "1234567.50".
        price = price.replaceAll("[^0-9.\\-]", "");
        return price.isEmpty() ? 0 : Double.parseDouble(price);
    }

    /**
     * Up to two decimals without trailing zeros: 1.5 gives "1.5", 2.0 gives "2".
     */
    public static String formatFloat(double value) {
        // Locale.ENGLISH fixes "." as the decimal mark whatever the device language; DecimalFormat
        // rounds half-even by default, so 0.125 gives "0.12".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * The next invoice number: the saved prefix, and the saved start number plus the bills
     * already stored.
     */
    public static BillNumber getBillNumber() {
        SharedPreferences preferences = preferences(appContext);
        // Reads the preferences through appContext, since this static method has no instance
        // context. With a start of 1 and 41 bills stored, the number is 42.
        long number = preferences.getInt(EbKeys.START_INVOICE_NUMBER.name(), 1)
                + new SnappyDbUtil().getTotalNumberOfKey(DbName.BILLS.name());
        return new BillNumber(preferences.getString(EbKeys.INVOICE_PREFIX.name(), "INV-"), number);
    }

    public static BillNumber getEstimateNumber() {
        // Estimates always use the fixed "EST-" prefix and count from 1 plus the estimates already
        // stored.
        return new BillNumber("EST-", 1 + new SnappyDbUtil().getTotalNumberOfKey(DbName.ESTIMATE.name()));
    }

    /**
     * Colours length characters from start; a start of -1 or a length of 0 colours nothing.
     */
    public static Spannable colorfullText(String text, int start, int length) {
        SpannableString spannable = new SpannableString(text);
        // The bounds check keeps setSpan from throwing on a range outside the text; start 2 and
        // length 5 on a six-character text colour nothing.
        if (start >= 0 && length > 0 && start + length <= text.length())
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi over 160 is the dp scale: at 480 dpi, 8 dp gives 24 px. Callers cast the
        // result to int, which truncates.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists only from API level 21.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view in the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyBoard(View view) {
        // Focus is requested first because the input method opens for the focused view;
        // SHOW_IMPLICIT leaves the system free to decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * An HTML line of instructions with an optional drawable (0 for none) on its left.
     */
    public TextView setTextViewAsInstruction(String text, int drawableRes) {
        TextView textView = new TextView(context);
        textView.setText(Html.fromHtml(text));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        // Sizes are converted from dp so the spacing keeps its physical size across screen
        // densities.
        textView.setCompoundDrawablePadding((int) convertDpToPixel(8, context));
        textView.setPadding(0, (int) convertDpToPixel(4, context), 0, (int) convertDpToPixel(4, context));
        return textView;
    }

    /**
     * Adds an unselectable text footer to the list and returns it for the caller to fill.
     */
    public TextView addDummyFooter(ListView listView) {
        TextView textView = new TextView(context);
        int padding = (int) convertDpToPixel(16, context);
        textView.setPadding(padding, padding, padding, padding);
        // With isSelectable false, taps on the footer don't reach the list's item click listener;
        // the footer still adds one row to the list's count.
        listView.addFooterView(textView, null, false);
        return textView;
    }

    /**
     * Makes a list inside a scrolling parent as tall as all its rows.
     */
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left as it is.
        if (adapter == null)
            return;
        int height = 0;
        // Rows are measured without a size limit, so each reports its natural height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh (no convertView) only to be measured and is never attached.
            View row = adapter.getView(i, null, listView);
            row.measure(unspecified, unspecified);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so n rows add n - 1 divider heights and an empty list adds
        // none: 3 rows of 48 px with 1 px dividers give 146 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public boolean isValidEmail(String email) {
        // matches() needs the whole string to be an address, so surrounding spaces make it
        // invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The first account name on the device that is an email address, or null.
     */
    public String getEmailAddressFromDevice() {
        // Accounts are checked in the order AccountManager returns them, and names that are not
        // email addresses are skipped.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (isValidEmail(account.name))
                return account.name;
        }
        return null;
    }

    /**
     * The part of the address before "@".
     */
    public String getName(String email) {
        int at = email.indexOf('@');
        // With no "@", or one at the very start, the whole text comes back, so "@x" stays "@x".
        return at > 0 ? email.substring(0, at) : email;
    }

    public static String fromRaw(Resources resources, int rawId) {
        // try-with-resources closes the raw stream on both paths; a read error gives "" rather
        // than an exception.
        try (InputStream in = resources.openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Plays a raw sound when "is_sound_allowed" is saved as true.
     */
    public void playSound(int rawId) {
        // Sound stays off unless the key has been saved as true.
        if (!getSavedBoolean("is_sound_allowed"))
            return;
        // MediaPlayer.create returns null when the resource can't be prepared, hence the check.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player releases itself when playback ends, so no reference needs to be
                    // kept.
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * Vibrates for the given milliseconds when "is_vibration_allowed" is saved as true.
     */
    public void startVibrator(long milliseconds) {
        if (!getSavedBoolean("is_vibration_allowed"))
            return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(milliseconds);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, counted as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when external storage is mounted writable and has free space.
     */
    public boolean checkStorageState() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY, which fails this comparison.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() > 0;
    }

    /**
     * Opens this app's page in the system settings, where permissions are granted.
     */
    public static void launchThePermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", appContext.getPackageName(), null));
        // Starting an activity from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Calls directly when the call permission is granted, otherwise opens the dialer.
     */
    public static void callOnTHisNumber(String phone) {
        boolean canCall = ContextCompat.checkSelfPermission(appContext, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // ACTION_CALL needs the runtime CALL_PHONE grant; without it the dialer opens with the
        // number filled in, and the user places the call.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Opens the SMS app with the number and text filled in.
     */
    public static void sendSmsUsingSmsApp(String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // "sms_body" is the extra that SMS apps read for the prefilled text.
        intent.putExtra("sms_body", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("No SMS app found");
        }
    }

    public void openSMSApp(String phone, String message) {
        sendSmsUsingSmsApp(phone, message);
    }

    /**
     * Sends the text from this device, split into parts when long. The SMS_SENT and
     * SMS_DELIVERED broadcasts report each part's result to SMSsentReceiver and
     * SMSdeliveryReceiver.
     */
    public void sendSms(String phone, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts; sendMultipartTextMessage takes
        // the sent and delivery lists alongside those parts.
        ArrayList<String> parts = smsManager.divideMessage(message);
        // Request code 0 and the fixed action make every call share the same two PendingIntents.
        PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                new Intent(SMS_SENT), 0);
        PendingIntent delivered = PendingIntent.getBroadcast(context, 0,
                new Intent(SMS_DELIVERED), 0);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
        // The same PendingIntent is repeated for every part, so receivers get one broadcast per
        // part but can't tell which part it was.
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(sent);
            deliveredIntents.add(delivered);
        }
        smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, deliveredIntents);
    }

    public static void sendEmailTo(String email) {
        // ACTION_SENDTO with a mailto URI narrows the choice to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startChooser(intent, "Send email");
    }

    /**
     * Opens an email app with the mail filled in and the file, when it exists, attached.
     */
    public static void sendEmailTo(String email, String subject, String message, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Several recipients separated by commas become separate entries, and spaces around each
        // comma are dropped.
        intent.putExtra(Intent.EXTRA_EMAIL, email.split("\\s*,\\s*"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (attachment != null && attachment.exists()) {
            // The file goes out as a content URI from the FileProvider, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app open it.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext, FILE_PROVIDER_AUTHORITY, attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The type is guessed from the file name, so "invoice.pdf" gives "application/pdf".
            intent.setType(URLConnection.guessContentTypeFromName(attachment.getName()));
        } else {
            // message/rfc822 steers the chooser toward email apps when there is no attachment.
            intent.setType("message/rfc822");
        }
        startChooser(intent, "Send email");
    }

    /**
     * Writes to customer care.
     */
    public static void sendEmail() {
        sendEmailTo(SUPPORT_EMAIL);
    }

    private static void startChooser(Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // The chooser is the intent actually started from the application context, so it needs its
        // own NEW_TASK flag.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            showToast("No app found");
        }
    }

    public static void showInMap(double latitude, double longitude, String address) {
        // Coordinates of exactly 0,0 count as "none", and the map searches for the address text.
        // Otherwise it drops a pin at the coordinates, labelled with the encoded address in
        // brackets.
        Uri uri = Uri.parse(latitude == 0 && longitude == 0 ? "geo:0,0?q=" + Uri.encode(address) : "geo:" + latitude + "," + longitude
                + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("No map app found");
        }
    }

    /**
     * Writes the person as a new device contact with name, phone and email.
     */
    public static void addUserToDeviceContact(Activity activity, PeopleEb peopleEb) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The raw contact goes first; the later rows refer back to its result by batch index 0. A
        // null account type and name make a local contact tied to no account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, peopleEb.getName())
                .build());
        // Phone and email rows are added only when present, so a contact may carry just a name.
        if (peopleEb.getPhone() != null)
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, peopleEb.getPhone())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        if (peopleEb.getEmail() != null)
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, peopleEb.getEmail())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        try {
            // The whole batch runs in one call; any exception, such as a SecurityException without
            // the contacts permission, ends in the failure toast.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            showToast("Contact added");
        } catch (Exception e) {
            showToast("Could not add the contact");
        }
    }

    /**
     * Starts a barcode scanner app; its text comes back in "SCAN_RESULT" under request code 1111.
     */
    public void openScannerApp(Activity activity) {
        // Barcode scanner apps answer this action; with none installed, the toast appears instead.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        try {
            activity.startActivityForResult(intent, SCANNER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            showToast("No barcode scanner app found");
        }
    }

    public static void setIsDisplayAds(boolean displayAds) {
        isDisplayAds = displayAds;
    }

    /**
     * Loads the banner after delay milliseconds once ads are to be displayed; hides it otherwise.
     */
    public static void loadAds(final AdView adView, int delay) {
        // Ads stay hidden until setIsDisplayAds(true), so that has to run before screens call
        // this.
        if (!isDisplayAds) {
            adView.setVisibility(View.GONE);
            return;
        }
        // Posting through the view runs the load on the main thread once the delay has passed.
        adView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.loadAd(new AdRequest.Builder().build());
            }
        }, delay);
    }

    private static PendingIntent alarmIntent(Class<?> receiver, int requestCode) {
        // FLAG_UPDATE_CURRENT with the same receiver and request code yields the same
        // PendingIntent, which is how setRepeating replaces an earlier alarm and cancel finds it.
        return PendingIntent.getBroadcast(appContext, requestCode, new Intent(appContext, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The next time of day at hour:minute, today or tomorrow.
     */
    private static long nextTimeOfDay(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow, so the first run is always ahead: at 10:00,
        // asking for 9:00 gives 9:00 tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Sends the bills report (BillsReportBroadcast) first at time {hour, minute}, then every
     * interval milliseconds. A new call replaces the previous schedule.
     */
    public static void startAlarmForTheReport(int[] time, int interval) {
        // time needs at least two values, the hour from 0 to 23 and then the minute. interval is
        // in milliseconds and, being an int, tops out near 24.8 days.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, nextTimeOfDay(time[0], time[1]), interval,
                alarmIntent(BillsReportBroadcast.class, REPORT_ALARM));
    }

    /**
     * Cancels the bills report alarm.
     */
    public static void stopAlarm() {
        // Cancelling rebuilds the same PendingIntent as startAlarmForTheReport, which lets the
        // alarm manager match it.
        alarmManager().cancel(alarmIntent(BillsReportBroadcast.class, REPORT_ALARM));
    }

    /**
     * Runs the backup (BackUpBroadCast) once a day.
     */
    public void startAlarmForBackup() {
        // The first backup falls one day from now; inexact repeating lets the system batch it with
        // other alarms, so it may run somewhat later.
        alarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(BackUpBroadCast.class, BACKUP_ALARM));
    }

    /**
     * Fires the receiver every morning at 9; each receiver class has its own alarm.
     */
    public void startAlarmForImpotantNotificationOnMorning(Class<?> receiver) {
        // The class name's hash is the request code, so calling again for the same receiver
        // replaces its alarm instead of adding one.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, nextTimeOfDay(MORNING_HOUR, 0), AlarmManager.INTERVAL_DAY,
                alarmIntent(receiver, receiver.getName().hashCode()));
    }

    /**
     * The low-stock check runs with the morning notifications.
     */
    public void startAlarmForStockAvailability() {
        // The stock check fires daily at MORNING_HOUR under its own class-based request code.
        startAlarmForImpotantNotificationOnMorning(ItemStockBroadcast.class);
    }

    /**
     * The file every invoice PDF is written to: TalveTia/Invoice/invoice.pdf on external storage.
     */
    public static File getInvoicePdfDirectory(Activity activity) {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveTia/Invoice");
        // Making the folder here lets getFileStream open the file without checks; every call
        // returns the same file, so each new PDF overwrites the last.
        directory.mkdirs();
        return new File(directory, "invoice.pdf");
    }

    public static OutputStream getFileStream(Activity activity) throws FileNotFoundException {
        // The caller has to close the stream; FileNotFoundException comes when the folder could
        // not be made or storage is not writable.
        return new FileOutputStream(getInvoicePdfDirectory(activity));
    }

    /**
     * Writes the bill's PDF in the saved PDF_STYLE: 0 simple, 1 lengthy, 2 mono, 3 corporate.
     * One at a time: the receipt starts two writers of the same file and bill at once.
     */
    public synchronized void generatePdfCreator(BillEb billEb, Activity activity) {
        // An unknown saved value falls to the simple style, as does nothing saved.
        switch (getSavedInt(EbKeys.PDF_STYLE.name(), 0)) {
            case 1:
                new LengthyStylePdf().generatePDF(billEb, activity);
                break;
            case 2:
                new IndianBillsPdf().generatePDF(billEb, activity);
                break;
            case 3:
                new A4SizeTaxInvoice().generatePDF(billEb, activity);
                break;
            default:
                new SimpleStyle1Pdf().generatePDF(billEb, activity);
                break;
        }
    }

    /**
     * Opens the PDF in a viewer app.
     */
    public void showPDFfile(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The viewer is another app, so it gets a content URI with a read grant instead of a file
        // path.
        intent.setDataAndType(FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("No app found to open PDF");
        }
    }

    /**
     * Hands the PDF to the system print dialog; may be called from any thread.
     */
    public static void printPdf(final Activity activity, final File file) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The PrintManager comes from the activity rather than appContext, since printing
                // has to start from an activity context.
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                printManager.print(file.getName(), new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                        // A cancelled layout is reported as such. Otherwise the info carries no
                        // page count, and true tells the framework the layout changed, which leads
                        // to a write.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }
                        callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        // The requested page ranges are not used: the whole file is copied and
                        // reported as ALL_PAGES.
                        try (InputStream in = new FileInputStream(file);
                             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = in.read(buffer)) != -1)
                                out.write(buffer, 0, read);
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (IOException e) {
                            // An IOException reports the write as failed with its message rather
                            // than throwing into the print system.
                            callback.onWriteFailed(e.getMessage());
                        }
                    }
                }, null);
            }
        });
    }
}
