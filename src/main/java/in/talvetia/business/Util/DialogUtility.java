/*
 * Declares an empty class with no fields or methods.
 */
package in.talvetia.business.Util;

public class DialogUtility {

}
