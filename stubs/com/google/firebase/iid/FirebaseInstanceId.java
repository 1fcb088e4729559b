// Stand-in for Firebase's FirebaseInstanceId: no token is ever fetched, so none is available.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Null, as while no token has been generated yet.
     */
    public String getToken() {
        return null;
    }
}
