package in.talvetia.business.network;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.talvetia.business.EBApp;
import in.talvetia.business.Util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an SMS through the SMS gateway, whose address is the setting saved under
 * SMS_GATEWAY_URL_KEY. Nothing is posted while no address is saved.
 */
public class NetworkEb {
    public static final String SMS_GATEWAY_URL_KEY = "sms_gateway_url";
    private static final String TAG = NetworkEb.class.getSimpleName();

    /**
     * Posts the phone number and the message as form fields "phone" and "message" through the
     * app's Volley queue.
     */
    public static void makePostRequest(final String phone, final String message) {
        String url = new Utility(EBApp.getContext()).getSavedString(SMS_GATEWAY_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "No SMS gateway address saved; nothing posted.");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "SMS gateway: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "SMS gateway error", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("message", message);
                return params;
            }
        };
        EBApp.getInstance().addToRequestQueue(request);
    }
}
