/*
 * Lets the user choose what generated PDFs contain and how they look. Seven switches each map to a
 * saved boolean that falls back to true, and they are loaded before their listeners are attached
 * so loading does not write anything. Text size, font and layout style are saved as int positions
 * into three label arrays. onResume turns those positions back into labels, and each chooser
 * dialog's OK button saves the pending position and calls onResume again to refresh the labels.
 * Leaving the screen always returns result code 900 to the caller.
 */
package in.talvetia.business.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import in.talvetia.business.BaseActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;

public class PDFSettingsActivity extends BaseActivity {
    Toolbar toolbar;
    Context mContext;
    Utility utility;
    Resources resources;
    /**
     * A saved size, font or style is the index of its label in these arrays. For example, a saved
     * size of 2 shows "LARGE". Reordering or removing entries changes what existing saved values
     * mean, and an index past the end throws when onResume reads it.
     */
    String[] sizes = {"SMALL", "MEDIUM", "LARGE", "EXTRA LARGE"};
    String[] fonts = {"HELVETICA", "TIMES ROMAN", "COURIER"};
    String[] pdfStyles = {"SIMPLE INVOICE", "LENGTHY INVOICE FORMAT", "MONO FORMAT", "CORPORATE INVOICE"};
    private SwitchCompat allowDiscountCheckBox, allowTaxCheckBox, allowLogoCheckBox, allowSignatureCheckBox, allowBoarderCheckBox, allowSortItemsCheckBox, hsnSacItemsCheckBox;
    /**
     * Holds the pending choice of whichever dialog is open. Each dialog starts it at the saved
     * choice; it is written by item taps and read only by that dialog's OK button.
     */
    int pdfPosition,Fontposition,sizePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_setting);
        mContext = this;
        utility = new Utility(mContext);
        resources = getResources();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The back-arrow drawable gets a white colour filter with SRC_ATOP, which keeps the
            // arrow's shape but paints it white. This is applied only when the layout has a
            // toolbar.
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_arrow_back);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        allowLogoCheckBox = (SwitchCompat) findViewById(R.id.allow_logo_check_box);
        allowSignatureCheckBox = (SwitchCompat) findViewById(R.id.allow_sign_checkbox);
        allowTaxCheckBox = (SwitchCompat) findViewById(R.id.allow_tax_check_box);
        allowDiscountCheckBox = (SwitchCompat) findViewById(R.id.allow_discount_check_box);
        allowSortItemsCheckBox = (SwitchCompat) findViewById(R.id.allow_sort_items_check_box);
        allowBoarderCheckBox = (SwitchCompat) findViewById(R.id.allow_boarder_in_price_table);
        hsnSacItemsCheckBox = (SwitchCompat) findViewById(R.id.allow_hsn_check_box);
        // Every PDF switch falls back to true, so with nothing saved the logo, signature,
        // discount, tax, border, sort order and HSN/SAC options all start enabled.
        allowLogoCheckBox.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_LOGO.name(), true));
        allowSignatureCheckBox.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_SIGN.name(), true));
        allowDiscountCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true));
        allowTaxCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true));
        allowBoarderCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IS_BOARDER_IN_TABLE.name(), true));
        allowSortItemsCheckBox.setChecked(utility.getSavedBoolean(EbKeys.IN_SORT_ORDER_IN_PDF.name(), true));
        hsnSacItemsCheckBox.setChecked(utility.getSavedBoolean(EbKeys.ALLOW_HSN_SAC_IN_PDF.name(), true));
        // The listeners are attached after all the setChecked calls above, so the initial load
        // triggers no saves. From then on each flip is saved straight away under that switch's own
        // key.
        allowBoarderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_BOARDER_IN_TABLE.name());
            }
        });
        allowSortItemsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IN_SORT_ORDER_IN_PDF.name());
            }
        });
        hsnSacItemsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_HSN_SAC_IN_PDF.name());
            }
        });
        allowLogoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_LOGO.name());
            }
        });
        allowSignatureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.ALLOW_SIGN.name());
            }
        });
        allowDiscountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name());
            }
        });
        allowTaxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                utility.saveBooleanData(isChecked, EbKeys.IS_ALLOW_TAX_IN_PDF.name());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // tracker is inherited from BaseActivity. onResume also runs after each dialog's OK, so
        // the screen view is reported again at that point.
        Reporter.screenView(tracker, "Pdf Setting");
        ((TextView) findViewById(R.id.sizeOfText)).setText(sizes[utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(), 1)]);
        ((TextView) findViewById(R.id.textFont)).setText(fonts[utility.getSavedInt(EbKeys.FONT_IN_PDF.name())]);
        ((TextView) findViewById(R.id.pdfStyles)).setText(pdfStyles[utility.getSavedInt(EbKeys.PDF_STYLE.name(), 0)]);
    }


    /**
     * Opens a single-choice list of sizes with the saved size pre-selected. Tapping an item only
     * changes sizePosition, and nothing is saved until OK is pressed.
     */
    public void onChooseTextSizeClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Seeding sizePosition from the saved value means pressing OK without tapping an item
        // saves the same position again, instead of a value left over from an earlier dialog.
        sizePosition = utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(), 1);
        builder.setSingleChoiceItems(sizes, utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(), 1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sizePosition = which;
            }
        });
        // CLOSE dismisses without saving. The pending sizePosition is simply overwritten the next
        // time the dialog opens.
        builder.setNegativeButton("CLOSE", null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                utility.saveIntData(sizePosition, EbKeys.FONT_SIZE_IN_PDF.name());
                // Calling onResume directly redraws the three labels from storage, so the new
                // choice shows at once.
                onResume();
              }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onChooseFontClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This works like the size dialog, but the font's fallback here is 0, so with nothing
        // saved the list opens on "HELVETICA".
        Fontposition = utility.getSavedInt(EbKeys.FONT_IN_PDF.name(), 0);
        builder.setSingleChoiceItems(fonts, utility.getSavedInt(EbKeys.FONT_IN_PDF.name(), 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fontposition=which;
            }
        });
        builder.setNegativeButton("CLOSE", null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the pending font position. For example, tapping "COURIER" sets
                // Fontposition to 2, which is stored here and shown by onResume.
                utility.saveIntData(Fontposition, EbKeys.FONT_IN_PDF.name());
                onResume();
              }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void onChoosePDFStyleClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This is the same pattern for the layout style, with a fallback of 0 ("SIMPLE INVOICE").
        // Here the dialog is created and shown in one chained call.
        pdfPosition = utility.getSavedInt(EbKeys.PDF_STYLE.name(), 0);
        builder.setSingleChoiceItems(pdfStyles, utility.getSavedInt(EbKeys.PDF_STYLE.name(), 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pdfPosition = which;
            }
        });
        builder.setNegativeButton("CLOSE", null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                utility.saveIntData(pdfPosition, EbKeys.PDF_STYLE.name());
                onResume();
              }
        });
        builder.create().show();

    }

    @Override
    public void onBackPressed() {
        // The result code has to be set before super.onBackPressed() finishes the activity, or the
        // caller would not receive 900.
        setResult(900);
        super.onBackPressed();
        // Runs after the finish request and replaces the default exit animation with the
        // right-slide pair.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
}
