/*
 * Callback for a share dialog's buttons; implementers get the message text, or the entered email
 * and the chosen delivery channels.
 */
package in.talvetia.business.Util;

public interface OnShareDailogButtonClicked {
    public void onGmailClicked(String message, String buttonText);
    public void onWhatsAppClicked(String message);
    public void onMoreButtonClicked(String message);
    public void onPositiveButtonClicked(String email, String buttonText, boolean isbyEmail, boolean isbyWhatsApp);
    public void onNegativeButtonClicked();
}
