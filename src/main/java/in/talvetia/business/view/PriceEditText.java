package in.talvetia.business.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import in.talvetia.business.EBApp;

/**
 * Amount field that keeps the app currency (EBApp.CURRENCY) in front of the typed number, so
 * typing "40" shows the currency followed by "40". A field left with only the currency becomes
 * empty again.
 */
public class PriceEditText extends EditText {

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currency = EBApp.CURRENCY;
                if (currency == null || currency.length() == 0) {
                    return;
                }
                String text = s.toString();
                // Each edit below runs this watcher again, and then neither branch applies.
                if (text.equals(currency)) {
                    s.clear();
                } else if (text.length() > 0 && !text.startsWith(currency)) {
                    s.insert(0, currency);
                }
            }
        });
    }
}
