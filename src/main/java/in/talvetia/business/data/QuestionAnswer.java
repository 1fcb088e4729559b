/*
 * Keeps the FAQ text as two fixed arrays and gives it out as fresh lists, so callers never touch
 * the arrays. Both arrays hold ten entries, and the pairing relies on their equal length and
 * matching order.
 */
package in.talvetia.business.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The FAQ: questions and their answers, paired by index. Answers may hold simple HTML.
 */
public class QuestionAnswer {

    /**
     * Adding, removing or reordering a question needs the same change in ANSWERS at the same
     * index, or every later answer shifts onto the wrong question.
     */
    private static final String[] QUESTIONS = {
            "How do I make a new bill?",
            "How do I record a payment on a bill?",
            "How do I turn an estimate into an invoice?",
            "Can I cancel or delete a bill?",
            "How do I share a bill with my customer?",
            "How do I change the look of the PDF?",
            "How do I change the invoice number or its prefix?",
            "How do I add my bank or wallet details to bills?",
            "Can I bring in customers or items from Excel?",
            "Where is my data backed up?"
    };

    /**
     * Each answer is one element made of several joined literals, so a missing comma between two
     * answers would merge them into one and break the pairing; the strong tags show as bold only
     * when the text goes through an HTML-aware path such as Html.fromHtml.
     */
    private static final String[] ANSWERS = {
            "Open Create Bill, tick the items being sold and pick their quantities, then tap the "
                    + "button to go on. There you choose the customer and dates and save the bill. "
                    + "If you leave before saving, the ticked items are kept as a draft.",
            "Open the bill and tap <strong>RECORD PAYMENT</strong>. Enter the amount received; "
                    + "what is left stays as the due amount. Every payment is listed under "
                    + "<strong>Payment history</strong>.",
            "Open the estimate and tap <strong>Convert to Invoice</strong>. The estimate is marked "
                    + "INVOICED and a new invoice with the next invoice number is made from it.",
            "Yes. Open the bill and choose <strong>Cancel bill</strong> or <strong>Delete</strong> "
                    + "from the menu. A cancelled bill keeps its items for your records; a deleted "
                    + "bill is removed from the list.",
            "Open the bill and tap <strong>Share</strong>. You can send it by SMS, WhatsApp, "
                    + "WhatsApp Business or e-mail, as a short message or as a long message with "
                    + "the PDF.",
            "Open <strong>PDF settings</strong> from the bill's menu or from Settings. You can pick "
                    + "the style, the font and its size, and choose whether the logo, the "
                    + "signature, taxes and discounts are shown.",
            "Open Settings, then the billing settings, to change the invoice prefix and the "
                    + "number the next invoice starts from.",
            "Add them in the payment options. Bank transfer, wallet, PayPal, cheque and any other "
                    + "details you tick there are printed on bills and added to shared messages.",
            "Yes. On the customer list and on the item list, use <strong>Import from Excel</strong> "
                    + "and <strong>Export to Excel</strong> from the menu.",
            "A copy of your data is kept on the SD card in the folder TalveTia/Backup. You can "
                    + "back up at any time from the back up dialog and restore it when you sign in."
    };

    /**
     * A new list on every call, so the caller may clear or refill it.
     */
    public static ArrayList<String> getQuestionArrayList() {
        // Arrays.asList only wraps the array with a fixed size and writes through to it; copying
        // into a new ArrayList keeps callers from resizing or changing QUESTIONS.
        return new ArrayList<>(Arrays.asList(QUESTIONS));
    }

    /**
     * A new list on every call; answer i belongs to question i.
     */
    public static ArrayList<String> getAnswerArrayList() {
        // Same copy as for the questions, so changing an answer in the returned list leaves
        // ANSWERS and later calls unaffected.
        return new ArrayList<>(Arrays.asList(ANSWERS));
    }
}
