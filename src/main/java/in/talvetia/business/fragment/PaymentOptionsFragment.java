/*
 * Edits the seller's payment options (bank account, wallet, PayPal, cheque and free-text details),
 * which are held as a PaymentMethods object in EBMainData. onCreateView loads the saved object, or
 * starts fresh ones when none exists, and fills the form from it. The Done button copies every
 * field back into the object, persists it through SnappyDbUtil, replaces the in-memory copy,
 * reports it to Analytics and closes the activity with result code 23456. Tapping the title closes
 * without saving.
 */
package in.talvetia.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import in.talvetia.business.BhimAppDetail;
import in.talvetia.business.EBApp;
import in.talvetia.business.R;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BankDetailEb;
import in.talvetia.business.model.object.PaymentMethods;
import in.talvetia.business.model.object.Wallet;

import java.util.Arrays;
import java.util.HashMap;

public class PaymentOptionsFragment extends Fragment {

    private BankDetailEb bankDetailEb;
    private PaymentMethods paymentMethods;
    private Wallet wallet;
    /**
     * Both arrays are loaded from resources and used to turn a saved name into a spinner position
     * by its index.
     */
    private String[] walletCompany;
    private String[] ifscCodeArray;

    public PaymentOptionsFragment() {
    }

    public static PaymentOptionsFragment newInstance() {
        Bundle args = new Bundle();
        PaymentOptionsFragment fragment = new PaymentOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_options, container, false);
        final EditText phoneNumberEditText = (EditText) view.findViewById(R.id.phoneNumberEditText);
        final EditText accountHolderNameEditText = (EditText) view.findViewById(R.id.account_holder_name_edit_text);
        final EditText accountNumberEditText = (EditText) view.findViewById(R.id.account_number_edit_text);
        final EditText bankNameEditText = (EditText) view.findViewById(R.id.bank_name_edit_text);
        final EditText bankCodeEditText = (EditText) view.findViewById(R.id.code_edit_text);
        final EditText checkAddress = (EditText) view.findViewById(R.id.check_info_edit_text);
        final EditText paypalEmailEditText = (EditText) view.findViewById(R.id.paypal_address_edit_text);
        final EditText otherPaymentDetailsEditText = (EditText) view.findViewById(R.id.other_info_edit_text);
        // UPI is only offered for the Indian rupee
        if(EBApp.CURRENCY!=null && EBApp.CURRENCY.equalsIgnoreCase("\u20b9")){
            // The UPI section is only ever made visible here; otherwise the layout's default
            // visibility applies.
            view.findViewById(R.id.upi_layout).setVisibility(View.VISIBLE);
        }
        walletCompany = getActivity().getResources().getStringArray(R.array.wallet_companies);
        ifscCodeArray = getActivity().getResources().getStringArray(R.array.bank_unique_code);
        final Spinner walletSpinner = (Spinner) view.findViewById(R.id.wallet_spinner);
        final Spinner codeNameSpinner = (Spinner) view.findViewById(R.id.bank_code_spinner);
        final CheckBox walletRadioCheckBox = (CheckBox) view.findViewById(R.id.wallet_radio_button);
        final CheckBox bankRadioCheckBox = (CheckBox) view.findViewById(R.id.bank_radio_button);
        final CheckBox paypalRadioCheckBox = (CheckBox) view.findViewById(R.id.paypal_radio_button);
        final CheckBox checkCheckBox = (CheckBox) view.findViewById(R.id.check_transfer_radio_button);

        paymentMethods = EBMainData.getInstance().getPaymentMethods();

        // With no saved options, the form starts empty and Done saves a new object.
        if (paymentMethods == null) {
            paymentMethods = new PaymentMethods();
            bankDetailEb = new BankDetailEb();
        } else {
            // The saved bank detail may be null. In that case the bank fields start empty and
            // Done saves them in a new bank detail.
            bankDetailEb = paymentMethods.getBankDetailEb() != null ? paymentMethods.getBankDetailEb() : new BankDetailEb();
            wallet = paymentMethods.getWallet();
            if (wallet != null) {
                if (wallet.getPhoneNumber() != null) {
                    phoneNumberEditText.setText(wallet.getPhoneNumber());
                }
                if (wallet.getWalletCompany() != null) {
                    // The spinner position is the index of the saved company in the
                    // wallet_companies array, so that same array must back the spinner for the two
                    // to line up.
                    walletSpinner.setSelection(Arrays.asList(walletCompany).indexOf(wallet.getWalletCompany()));
                }
                walletRadioCheckBox.setChecked(wallet.isChecked());
            }
            if (bankDetailEb != null) {
                if (bankDetailEb.getBankName() != null) {
                    bankNameEditText.setText(bankDetailEb.getBankName());
                }
                if (bankDetailEb.getAccountHolderName() != null) {
                    accountHolderNameEditText.setText(bankDetailEb.getAccountHolderName());
                }
                if (bankDetailEb.getAccountNumber() != null) {
                    accountNumberEditText.setText(bankDetailEb.getAccountNumber());
                }
                if (bankDetailEb.getIifcCode() != null) {
                    bankCodeEditText.setText(bankDetailEb.getIifcCode());
                }
                if (bankDetailEb.getCodeName() != null) {
                    // The same index lookup, against bank_unique_code, for the bank code spinner.
                    codeNameSpinner.setSelection(Arrays.asList(ifscCodeArray).indexOf(bankDetailEb.getCodeName()));
                }
                bankRadioCheckBox.setChecked(bankDetailEb.isChecked());
            }
            paypalRadioCheckBox.setChecked(paymentMethods.isPaypalChecked());
            checkCheckBox.setChecked(paymentMethods.isCheckInfoChecked());
            if (paymentMethods.getOtherPaymentDetails() != null) {
                otherPaymentDetailsEditText.setText(paymentMethods.getOtherPaymentDetails());
            }
            if (paymentMethods.getPaypalEmailAddress() != null) {
                paypalEmailEditText.setText(paymentMethods.getPaypalEmailAddress());
            }
            if (paymentMethods.getCheckAddress() != null) {
                checkAddress.setText(paymentMethods.getCheckAddress());
            }
        }

        // Replaces any loaded wallet, so Done always stores a fresh Wallet built from the form
        // rather than editing the saved one; the phone number and company shown on the form came
        // from the old wallet.
        wallet = new Wallet();

        view.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the form into the BankDetailEb that was loaded, or the new one created
                // above, before it is attached to paymentMethods below.
                if (bankDetailEb != null) {
                    bankDetailEb.setAccountHolderName(accountHolderNameEditText.getText().toString());
                    bankDetailEb.setAccountNumber(accountNumberEditText.getText().toString());
                    // The selected spinner text is stored as the code name, which is the value the
                    // lookup at load time searches for.
                    bankDetailEb.setCodeName(codeNameSpinner.getSelectedItem().toString());
                    bankDetailEb.setBankName(bankNameEditText.getText().toString());
                    bankDetailEb.setIifcCode(bankCodeEditText.getText().toString());
                    bankDetailEb.setChecked(bankRadioCheckBox.isChecked());
                }
                if (wallet != null) {
                    wallet.setPhoneNumber(phoneNumberEditText.getText().toString());
                    wallet.setWalletCompany(walletSpinner.getSelectedItem().toString());
                    wallet.setChecked(walletRadioCheckBox.isChecked());
                }
                if (paymentMethods != null) {
                    if (bankDetailEb != null) {
                        paymentMethods.setBankDetailEb(bankDetailEb);
                    }
                    if (wallet != null) {
                        paymentMethods.setWallet(wallet);
                    }
                    paymentMethods.setPaypalChecked(paypalRadioCheckBox.isChecked());
                    paymentMethods.setCheckInfoChecked(checkCheckBox.isChecked());

                    paymentMethods.setOtherPaymentDetails(otherPaymentDetailsEditText.getText().toString());
                    paymentMethods.setPaypalEmailAddress(paypalEmailEditText.getText().toString());
                    paymentMethods.setCheckAddress(checkAddress.getText().toString());

                    // Persisted under the PAYMENT_METHOD key and database name; setPaymentMethods
                    // then keeps EBMainData in step, so other screens see the change without
                    // reloading.
                    new SnappyDbUtil().saveObjectFromKey(EbKeys.PAYMENT_METHOD.name(),
                            DbName.PAYMENT_METHOD.name(), paymentMethods);
                    EBMainData.getInstance().setPaymentMethods(paymentMethods);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // The analytics event carries the whole object as text, through its toString.
                    hashMap.put("Payment", paymentMethods.toString());
                    Analytics.getInstance(getActivity()).reportEvent("Payment", hashMap);
                }
                // Result code 23456 is set only on this path, after saving; the title tap below
                // finishes without setting a result.
                getActivity().setResult(23456);
                getActivity().finish();
            }
        });

        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives the default canceled result and
                // nothing is saved.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.learn_bhim_app_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BhimAppDetail on top of this screen, which stays open underneath.
                getActivity().startActivity(new Intent(getActivity(), BhimAppDetail.class));
            }
        });

        return view;
    }


}
