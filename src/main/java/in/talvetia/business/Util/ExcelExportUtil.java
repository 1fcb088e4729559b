/*
 * Writes bills, items and customers from the app's model objects into single-sheet .xls workbooks
 * under external storage using jxl. It also reads such workbooks back into the SnappyDbUtil store
 * as new items or customers. Each export creates its directory, opens a fixed file name and fills
 * one row per list entry from row 1. The bill and customer exports put headers in row 0 using
 * getNormalFont, and the exports size columns with sheetAutoFitColumns before writing and closing.
 * openExcelViewerApp hands a written file to another app through a FileProvider URI, while
 * importFromExcelToDB dispatches the first sheet to readSheetOfItems or readSheet, whose column
 * orders match the exports.
 */
package in.talvetia.business.Util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import in.talvetia.business.EBApp;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusEb;
import in.talvetia.business.model.object.BillStatusHistory;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PaymentHistoryEB;
import in.talvetia.business.model.object.PaymentStatusEB;
import in.talvetia.business.model.object.PeopleEb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Cell;
import jxl.CellView;
import jxl.Sheet;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelExportUtil {

    /**
     * Writes one row per bill with 17 text columns, loading each bill's payment and bill-status
     * history from the store by the bill's key. The file is returned in every case, even after a
     * caught IOException or WriteException.
     */
    public static File exportBillsToExcel(List<BillEb> billsList) {
        // create a new workbook
        File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveTia/Bills");
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        // Because the file name is fixed, each export replaces the previous bills.xls in this
        // directory.
        File file = new File(fileDir, "bills.xls");
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));

        try {
            // Cell errors are caught by the inner try, so the workbook is still written and closed
            // with whatever cells were added; failures to create or write the file go to the outer
            // IOException catch.
            WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);

            // create a new WritableSheet and set the name
            WritableSheet sheet = workbook.createSheet("Bills Report", 0);

            SheetSettings settings = sheet.getSettings();

            // Freezes the header row and the first column, which holds the bill number, so both
            // stay visible while scrolling.
            settings.setHorizontalFreeze(1);
            settings.setVerticalFreeze(1);

            try {
                // One bold, centred, grey, bordered format is shared by all 17 header cells; data
                // cells use the default format.
                WritableCellFormat textBoldUnderline = getNormalFont();

                sheet.addCell(new Label(0, 0, "Billing No", textBoldUnderline));
                sheet.addCell(new Label(1, 0, "Customer", textBoldUnderline));
                sheet.addCell(new Label(2, 0, "Payment Status", textBoldUnderline));
                sheet.addCell(new Label(3, 0, "Billing Date", textBoldUnderline));
                sheet.addCell(new Label(4, 0, "Due Date", textBoldUnderline));
                sheet.addCell(new Label(5, 0, "Payment Mode", textBoldUnderline));
                sheet.addCell(new Label(6, 0, "Sales Person", textBoldUnderline));
                sheet.addCell(new Label(7, 0, "Note", textBoldUnderline));
                sheet.addCell(new Label(8, 0, "Terms & Condition", textBoldUnderline));
                sheet.addCell(new Label(9, 0, "Items", textBoldUnderline));
                sheet.addCell(new Label(10, 0, "Sub Total", textBoldUnderline));
                sheet.addCell(new Label(11, 0, "Total Price", textBoldUnderline));
                sheet.addCell(new Label(12, 0, "Total quantity", textBoldUnderline));
                sheet.addCell(new Label(13, 0, "Payment History", textBoldUnderline));
                sheet.addCell(new Label(14, 0, "Bill Status History", textBoldUnderline));
                sheet.addCell(new Label(15, 0, "Total Discount", textBoldUnderline));
                sheet.addCell(new Label(16, 0, "Total Tax", textBoldUnderline));


                if (billsList != null) {

                    //Start from row 1 as row 0 is header.
                    for (int i = 1; i <= billsList.size(); i++) {
                        // Row i holds list element i-1; a null bill leaves its row empty instead
                        // of shifting later bills up.
                        BillEb billEb = billsList.get(i - 1);
                        if (billEb != null) {
                            CustomerEb customerEb = billEb.getCustomerEb();
                            PaymentDetails paymentDetails = billEb.getPaymentDetails();
                            BillingInfo billingInfo = billEb.getBillingInfo();

                            // Expects every bill to carry a non-null bill number, since it is
                            // dereferenced without a check.
                            sheet.addCell(new Label(0, i, billEb.getBillNumber().toString()));
                            PeopleEb peopleEb = null;
                            if (customerEb != null) {
                                peopleEb = customerEb.getPeopleEb();
                            } else {
                                peopleEb = new PeopleEb();
                            }
                            // Name and phone each get a trailing space and null parts are dropped,
                            // e.g. name "Depot", phone null, email "d@x" gives "Depot d@x".
                            String name = "", phone = "", email = "";
                            if (peopleEb != null) {
                                if (peopleEb.getName() != null) {
                                    name = peopleEb.getName() + " ";
                                }
                                if (peopleEb.getPhone() != null) {
                                    phone = peopleEb.getPhone() + " ";
                                }
                                if (peopleEb.getEmail() != null) {
                                    email = peopleEb.getEmail();
                                }

                            }

                            sheet.addCell(new Label(1, i, name + phone + email));
                            // PAID only when payment details exist and the due amount is exactly
                            // 0.0; missing details or any nonzero due, even 0.001, show UNPAID.
                            sheet.addCell(new Label(2, i, paymentDetails != null && paymentDetails.getDueAmount() == 0.0 ? "PAID" : "UNPAID"));
                            sheet.addCell(new Label(3, i, billingInfo != null ? billingInfo.getBillingDate() : ""));
                            sheet.addCell(new Label(4, i, billingInfo != null ? billingInfo.getDueDate() : ""));
                            sheet.addCell(new Label(5, i, paymentDetails != null ? paymentDetails.getPaymentMode() : ""));
                            sheet.addCell(new Label(6, i, billingInfo != null ? billingInfo.getSalesPerson() : ""));
                            sheet.addCell(new Label(7, i, billingInfo != null ? billingInfo.getCustomerNotes() : ""));
                            sheet.addCell(new Label(8, i, billingInfo != null ? billingInfo.getTermsAndCondition() : ""));
                            ArrayList<ItemEb> itemEbArrayList = billEb.getItemEbArrayList();
                            String items = "";
                            // getItemEbArrayList() must not be null. Each non-null item adds a
                            // numbered line of name, changed quantity with unit, and multiplied
                            // price; null items are skipped but still use up a number, e.g. [A,
                            // null, B] gives lines numbered 1 and 3.
                            for (int j = 0; j < itemEbArrayList.size(); j++) {
                                ItemEb itemEb = itemEbArrayList.get(j);
                                if (itemEb != null) {
                                    items += (j + 1) + ".  " + itemEb.getName() + "      " + Utility.formatFloat((float) itemEb.getChangeQuantity()) + itemEb.getUnit() + "      " + Utility.getInPriceFormat(itemEb.getMultipliedPrice()) + "\n";
                                }
                            }
                            sheet.addCell(new Label(9, i, items));
                            // Money columns fall back to a formatted 0.0 when payment details are
                            // missing.
                            sheet.addCell(new Label(10, i, Utility.getInPriceFormat(paymentDetails != null ? paymentDetails.getSubTotalAmount() : 0.0)));
                            sheet.addCell(new Label(11, i, Utility.getInPriceFormat(paymentDetails != null ? paymentDetails.getTotalPrice() : 0.0)));
                            sheet.addCell(new Label(12, i, "" + billEb.getTotalQuantity()));

                            // Payment history is kept in a separate PAYMENT_HISTORY store under
                            // the bill's key; a missing record is replaced by an empty one so the
                            // code below follows a single path.
                            PaymentHistoryEB paymentHistoryEB = (PaymentHistoryEB) new SnappyDbUtil().getObjectFromKey(billEb.getKey(), DbName.PAYMENT_HISTORY.name(), PaymentHistoryEB.class);
                            if (paymentHistoryEB == null) {
                                paymentHistoryEB = new PaymentHistoryEB();
                            }
                            ArrayList<PaymentStatusEB> paymentStatusEBArrayList = paymentHistoryEB != null && paymentHistoryEB.getPaymentStatusEBArrayList() != null ? paymentHistoryEB.getPaymentStatusEBArrayList() : new ArrayList<>();
                            // With no history entries the cell shows only the current due amount
                            // after "DUE "; otherwise the text starts empty and each entry appends
                            // its own line.
                            String paymentStatusEBS = paymentStatusEBArrayList.size() == 0 ? ("DUE " + Utility.getInPriceFormat(paymentDetails != null ? paymentDetails.getDueAmount() : 0.0)) : "";
                            for (int j = 0; j < paymentStatusEBArrayList.size(); j++) {
                                PaymentStatusEB paymentStatusEB = paymentStatusEBArrayList.get(j);
                                // Entries after the first also show the gap to the previous entry,
                                // from the difference of consecutive getTime() values formatted by
                                // Utility.getDurationBreakdown; entries are taken in stored order,
                                // not sorted.
                                paymentStatusEBS += (j + 1) + ".   DUE " + Utility.getInPriceFormat(paymentStatusEB.getDueAmount()) + "  on " + paymentStatusEB.getDate() + (j != 0 ? (" lag time " + Utility.getDurationBreakdown(paymentStatusEB.getTime() - paymentStatusEBArrayList.get(j - 1).getTime())) : "") + "\n";
                            }
                            sheet.addCell(new Label(13, i, paymentStatusEBS));


                            // Bill status history follows the same pattern from the
                            // BILL_STATUS_HISTORY store, showing "No Status Available" when empty
                            // and an "after" gap for each entry past the first.
                            BillStatusHistory billStatusHistory = (BillStatusHistory) new SnappyDbUtil().getObjectFromKey(billEb.getKey(), DbName.BILL_STATUS_HISTORY.name(), BillStatusHistory.class);
                            if (billStatusHistory == null) {
                                billStatusHistory = new BillStatusHistory();
                            }
                            ArrayList<BillStatusEb> billStatusEbs = billStatusHistory != null && billStatusHistory.getBillStatusEbs() != null ? billStatusHistory.getBillStatusEbs() : new ArrayList<>();
                            String billStatus = billStatusEbs.size() == 0 ? "No Status Available" : "";
                            for (int j1 = 0; j1 < billStatusEbs.size(); j1++) {
                                BillStatusEb billStatusEb = billStatusEbs.get(j1);
                                billStatus += (j1 + 1) + ".  " + billStatusEb.getStatus() + "  on " + billStatusEb.getDate() + (j1 != 0 ? (" after " + Utility.getDurationBreakdown(billStatusEb.getTime() - billStatusEbs.get(j1 - 1).getTime())) : "") + "\n";
                            }
                            sheet.addCell(new Label(14, i, billStatus));


                            sheet.addCell(new Label(15, i, Utility.getInPriceFormat(paymentDetails != null ? paymentDetails.getTotalDiscount() : 0.0)));
                            sheet.addCell(new Label(16, i, Utility.getInPriceFormat(paymentDetails != null ? paymentDetails.getTotalTax() : 0.0)));
                        }
                    }
                }

                // Runs after all rows are added so widths reflect the longest text, including the
                // multi-line item and history cells.
                sheetAutoFitColumns(sheet);

            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            // Reached even if a WriteException stopped the rows above, so a partly filled sheet is
            // still saved.
            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;

    }

    /**
     * Writes one row per item into items.xls with columns name, price, quantity, unit, category,
     * stock, SKU and HSN_SAC number, the order readSheetOfItems reads back. Columns are sized only
     * when the list is non-null.
     */
    public static File exportToExcel(ArrayList<ItemEb> itemEbLists) {
        // create a new workbook
        File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveTia/Items");
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, "items.xls");
        WorkbookSettings wbSettings = new WorkbookSettings();

        wbSettings.setLocale(new Locale("en", "EN"));

        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);

            // create a new WritableSheet and set the name
            WritableSheet sheet = workbook.createSheet("items", 0);

            try {
                getNormalFont();

                if (itemEbLists != null) {

                    //Start from row 1, row 0 stays empty.
                    for (int i = 1; i <= itemEbLists.size(); i++) {
                        // Every element must be non-null; unlike the bill export, no null check is
                        // made per item.
                        ItemEb item = itemEbLists.get(i - 1);

                        sheet.addCell(new Label(0, i, item.getName()));
                        // Numbers are turned into strings by concatenation and written as text
                        // Labels, not numeric cells.
                        sheet.addCell(new Label(1, i, item.getPrice() + ""));
                        sheet.addCell(new Label(2, i, item.getQuantity() + ""));
                        sheet.addCell(new Label(3, i, item.getUnit()));
                        sheet.addCell(new Label(4, i, item.getCategory()));
                        sheet.addCell(new Label(5, i, item.getStockAvailable() + ""));
                        sheet.addCell(new Label(6, i, item.getSKU()));
                        sheet.addCell(new Label(7, i, item.getHSN_SAC_number() != null ? item.getHSN_SAC_number() : ""));
                    }
                    sheetAutoFitColumns(sheet);

                }

            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;

    }

    /**
     * Writes one row per customer with name, phone, email and billing street, city, state and
     * pincode, in the column order readSheet reads.
     */
    public static File exportContactsToExcel(ArrayList<CustomerEb> customers) {
        // create a new workbook
        File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalveTia/Customer");
        if (!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, "customer.xls");
        WorkbookSettings wbSettings = new WorkbookSettings();

        wbSettings.setLocale(new Locale("en", "EN"));

        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);

            // create a new WritableSheet and set the name
            WritableSheet sheet = workbook.createSheet("customer", 0);

            try {
                WritableCellFormat headerFormat = getNormalFont();

                sheet.addCell(new Label(0, 0, "name", headerFormat));
                sheet.addCell(new Label(1, 0, "phone", headerFormat));
                sheet.addCell(new Label(2, 0, "email", headerFormat));

                sheet.addCell(new Label(3, 0, "street", headerFormat));
                sheet.addCell(new Label(4, 0, "city", headerFormat));
                sheet.addCell(new Label(5, 0, "state", headerFormat));
                sheet.addCell(new Label(6, 0, "pincode", headerFormat));

                if (customers != null) {

                    //Start from row 1 as row 0 is header.
                    for (int i = 1; i <= customers.size(); i++) {
                        CustomerEb customerEb = customers.get(i - 1);
                        // Each customer must be non-null. A customer without a PeopleEb leaves its
                        // whole row empty, address included, but its row number is still used.
                        PeopleEb people = customerEb.getPeopleEb();
                        AddressEb billingAddress = customerEb.getBillingAddressEb();

                        if (people != null) {
                            sheet.addCell(new Label(0, i, people.getName()));
                            sheet.addCell(new Label(1, i, people.getPhone()));
                            sheet.addCell(new Label(2, i, people.getEmail()));
                            // A missing billing address writes empty strings into all four address
                            // columns.
                            sheet.addCell(new Label(3, i, billingAddress != null ? billingAddress.getStreet() : ""));
                            sheet.addCell(new Label(4, i, billingAddress != null ? billingAddress.getCity() : ""));
                            sheet.addCell(new Label(5, i, billingAddress != null ? billingAddress.getState() : ""));
                            sheet.addCell(new Label(6, i, billingAddress != null ? billingAddress.getPincode() : ""));
                        }
                    }
                    sheetAutoFitColumns(sheet);
                }

            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;

    }

    /**
     * Sets each column's width from its longest trimmed non-empty cell text, in 1/256-character
     * units capped at 255 characters plus 100 units of padding; columns without content keep their
     * current width. Example: longest text "Billing No" (10 chars) gives 10 * 256 + 100 = 2660.
     */
    public static void sheetAutoFitColumns(WritableSheet sheet) {
        for (int i = 0; i < sheet.getColumns(); i++) {
            int maxLength = 0;
            Cell[] column = sheet.getColumn(i);
            if (column.length == 0) {
                continue;
            }
            boolean foundContent = false;
            for (int j = 0; j < column.length; j++) {
                // The comparison uses the untrimmed length but stores the trimmed one, so "  ab  "
                // (length 6) sets maxLength to 2, and a later cell only needs a raw length above 2
                // to replace it.
                if (column[j].getContents().length() > maxLength) {
                    String contents = column[j].getContents();
                    if (contents != null && !contents.isEmpty()) {
                        contents = contents.trim();
                        maxLength = contents.length();
                        foundContent = true;
                    }
                }
                // On the last cell, a column that never yielded content is marked -1 so the check
                // below skips resizing it.
                if (j == column.length - 1 && !foundContent) {
                    maxLength = -1;
                }
            }
            if (maxLength == -1) {
                continue;
            }
            CellView cellView = sheet.getColumnView(i);
            // A 300-character cell is capped at 255, giving 255 * 256 + 100 = 65380.
            cellView.setSize((maxLength > 255 ? 255 : maxLength) * 256 + 100);  // every character is 256 units wide, so scale it by chars + extra padding
            sheet.setColumnView(i, cellView);
        }
    }

    /**
     * Builds a new format on each call: bold 10-point MS Sans Serif without underline, centred
     * both ways, grey background, locked, and a thin black border on every side. A failing setter
     * is printed and the format is returned with whatever was applied.
     */
    public static WritableCellFormat getNormalFont() {
        WritableFont textBoldUnderline = new WritableFont(WritableFont.createFont("MS Sans Serif"), 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE);
        WritableCellFormat textBoldUnderlineFormat = new WritableCellFormat(textBoldUnderline);
        try {
            textBoldUnderlineFormat.setAlignment(Alignment.CENTRE);
            textBoldUnderlineFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            textBoldUnderlineFormat.setBackground(Colour.GRAY_25);
            textBoldUnderlineFormat.setShrinkToFit(false);
            textBoldUnderlineFormat.setLocked(true);
            textBoldUnderlineFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return textBoldUnderlineFormat;
    }

    /**
     * Opens the file in any app that handles the Excel MIME type, passing it as a FileProvider
     * content URI under Utility.FILE_PROVIDER_AUTHORITY with read and write permission granted to
     * the receiver.
     */
    public static void openExcelViewerApp(final File outputFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile throws when the file is outside the provider's configured paths; that
            // and every failure except a missing handler is swallowed by the outer catch, so
            // nothing visible happens.
            Uri photoURI = FileProvider.getUriForFile(EBApp.getContext(),
                    Utility.FILE_PROVIDER_AUTHORITY,
                    outputFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.setDataAndType(photoURI, "application/vnd.ms-excel");

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // NEW_TASK lets startActivity work even when EBApp.getContext() is not an Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                EBApp.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Utility.showToast("No App found to read this file. Download app from Google Play Store https://play.google.com/store/apps/details?id=cn.wps.moffice_eng");
            }

        } catch (Exception ignored) {
        }
    }


    /**
     * Reads only the first sheet of the workbook at path: type 0 imports items, type 2 imports
     * customers, and type 1 or any other value opens and closes the file without reading rows. On
     * any exception the trace is printed and close is skipped.
     */
    public static void importFromExcelToDB(String path, int type) {
        File inputWorkbook = new File(path);
        Workbook workbook;
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        try {
            workbook = Workbook.getWorkbook(inputWorkbook, wbSettings);
            // Get the first sheet
            Sheet sheet = workbook.getSheet(0);
            switch (type) {
                case 0: {
                    readSheetOfItems(sheet);
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    readSheet(sheet);
                    break;
                }
            }
            workbook.close();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (BiffException e) {
            e.printStackTrace();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Every row whose name has at least two characters becomes a new customer under a fresh key,
     * with no check for existing entries. Importing the same file twice stores every customer
     * twice. Row 0 is read too, unless its name is "name", as in the header row
     * exportContactsToExcel writes.
     */
    private static void readSheet(Sheet sheet) throws Exception {
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        int size = sheet.getRows();
        String name = "";
        String phone = "";
        String email = "";
        String street = "";
        String city = "";
        String state = "";
        String pincode = "";
        // The fields are declared outside the loop, so when getCell throws
        // ArrayIndexOutOfBoundsException the empty catch leaves the previous row's value in place,
        // or "" on row 0.
        for (int row = 0; row < size; row++) {
            try {
                name = sheet.getCell(0, row).getContents(); // Name
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                phone = sheet.getCell(1, row).getContents(); // Phone
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                email = sheet.getCell(2, row).getContents(); // Email
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                street = sheet.getCell(3, row).getContents(); // Street
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                city = sheet.getCell(4, row).getContents(); // City
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                state = sheet.getCell(5, row).getContents(); // State
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                pincode = sheet.getCell(6, row).getContents(); // Pincode
            } catch (ArrayIndexOutOfBoundsException e) {
            }

            CustomerEb customerEb = new CustomerEb();
            PeopleEb peopleEb = new PeopleEb();
            AddressEb addressEb = new AddressEb();
            //Name of the customer is required
            if (name != null && !name.equals("") && name.length() > 1 && !(row == 0 && name.equalsIgnoreCase("name"))) {
                peopleEb.setName(name);
                if (phone != null && !phone.equals("") && phone.length() > 1) {
                    peopleEb.setPhone(phone);
                }
                if (email != null && !email.equals("") && email.length() > 1) {
                    peopleEb.setEmail(email);
                }
                if (street != null && !street.equals("") && street.length() > 1) {
                    addressEb.setStreet(street);
                }
                if (city != null && !city.equals("") && city.length() > 1) {
                    addressEb.setCity(city);
                }
                if (state != null && !state.equals("") && state.length() > 1) {
                    addressEb.setState(state);
                }
                if (pincode != null && !pincode.equals("") && pincode.length() > 1) {
                    addressEb.setPincode(pincode);
                }
                // The address is attached even when none of its fields were set.
                customerEb.setBillingAddressEb(addressEb);
                // Each accepted row gets a fresh key from the CUSTOMER store and is saved under
                // that key and store name.
                String key = snappyDbUtil.getNewKey(DbName.CUSTOMER.name());
                customerEb.setKey(key);
                Log.i("Name", name);
                customerEb.setPeopleEb(peopleEb);

                snappyDbUtil.saveObjectFromKey(key, DbName.CUSTOMER.name(), customerEb);
            }
        }
    }

    /**
     * Imports item rows from columns 0 to 7 in exportToExcel's order, saving each row whose name
     * has two or more characters as a new item. No row is treated as a header, so any first row
     * with such a name is imported as an item.
     */
    private static void readSheetOfItems(Sheet sheet) throws Exception {
        SnappyDbUtil snappyDbUtil = new SnappyDbUtil();
        int size = sheet.getRows();
        String name = "";
        String price = "";
        String quantity = "";
        String unit = "";
        String category = "";
        String stock = "";
        String sku = "";
        String hsn = "";
        // As in readSheet, a lookup that throws ArrayIndexOutOfBoundsException leaves the previous
        // row's value in the variable.
        for (int row = 0; row < size; row++) {
            try {
                name = sheet.getCell(0, row).getContents(); // Name
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                price = sheet.getCell(1, row).getContents(); // Price
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                quantity = sheet.getCell(2, row).getContents(); // quantity
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                unit = sheet.getCell(3, row).getContents(); // Unit
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                category = sheet.getCell(4, row).getContents(); // category
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                stock = sheet.getCell(5, row).getContents();// stock
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                sku = sheet.getCell(6, row).getContents();// sku
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            try {
                hsn = sheet.getCell(7, row).getContents();// hsn code
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            ItemEb itemEb = new ItemEb();
            //Name of the item is required
            if (name != null && !name.equals("") && name.length() > 1) {
                itemEb.setName(name);

                // Optional fields here need only one character. A NumberFormatException while
                // parsing is swallowed and leaves that field at the ItemEb default, e.g. quantity
                // "two" is skipped but the item is still saved.
                if (price != null && price.length() >= 1) {
                    try {
                        itemEb.setPrice(Utility.getLongFromPrice(price));
                    } catch (NumberFormatException e) {
                    }
                }
                // Unit is copied as read, even when empty.
                itemEb.setUnit(unit);

                if (quantity != null && quantity.length() >= 1) {
                    try {
                        itemEb.setQuantity(Double.parseDouble(quantity));
                    } catch (NumberFormatException e) {
                    }
                }
                if (stock != null && stock.length() >= 1) {
                    try {
                        itemEb.setStockAvailable(Double.parseDouble(stock));
                    } catch (NumberFormatException e) {
                    }
                }

                if (sku != null && sku.length() >= 1) {
                    try {
                        itemEb.setSKU(sku);
                    } catch (NumberFormatException e) {
                    }
                }
                if (category != null && category.length() >= 1) {
                    itemEb.setCategory(category);
                }
                if (hsn != null && hsn.length() >= 1) {
                    itemEb.setHSN_SAC_number(hsn);
                }

                // Each row is saved under a new key from the ITEMS store with no check for
                // existing items, so importing the same sheet twice adds every item twice.
                String key = snappyDbUtil.getNewKey(DbName.ITEMS.name());
                itemEb.setKey(key);
                Log.i("Name", name);

                snappyDbUtil.saveObjectFromKey(key, DbName.ITEMS.name(), itemEb);
            }
        }
    }
}
