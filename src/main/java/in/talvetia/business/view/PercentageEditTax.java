package in.talvetia.business.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Percentage field that keeps a single "%" after the typed number, so typing "18" shows "18%".
 * The cursor stays before the sign, and a field left with only "%" becomes empty again.
 */
public class PercentageEditTax extends EditText {

    public PercentageEditTax(Context context, AttributeSet attrs) {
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
                String text = s.toString();
                String number = text.replace("%", "");
                // Each edit below runs this watcher again, and then neither branch applies.
                if (number.length() == 0) {
                    if (text.length() > 0) {
                        s.clear();
                    }
                } else if (!text.equals(number + "%")) {
                    // A numeric input type filters out "%", so the filters are set aside for it.
                    InputFilter[] filters = s.getFilters();
                    s.setFilters(new InputFilter[0]);
                    s.replace(0, s.length(), number + "%");
                    s.setFilters(filters);
                    setSelection(number.length());
                }
            }
        });
    }
}
