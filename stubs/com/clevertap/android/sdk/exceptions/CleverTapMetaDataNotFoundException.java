// Stand-in for CleverTap's CleverTapMetaDataNotFoundException: a checked exception the stand-in never throws.
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
