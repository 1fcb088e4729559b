// Stand-in for SnappyDB's DBFactory: opens a named store in a folder under the app's files dir.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context, String dbName) throws SnappydbException {
        return new SnappyDB(new File(context.getFilesDir(), dbName));
    }
}
