// Stand-in for CleverTap's CleverTapPermissionsNotSatisfied: a checked exception the stand-in never throws.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
