package in.talvetia.business.data;

/**
 * Names of the SnappyDB stores; each constant's name() is both the store name and the prefix of
 * the keys saved in it.
 */
public enum DbName {
    BILLS,
    BILL_STATUS_HISTORY,
    CATEGORY,
    CUSTOMER,
    DISCOUNT,
    DRAFT_BILL,
    ESTIMATE,
    ITEMS,
    JUST_FOR_PASSING,
    PAYMENT_HISTORY,
    PAYMENT_METHOD,
    SELECTED_ITEM,
    STATES,
    TAX,
    UNIT
}
