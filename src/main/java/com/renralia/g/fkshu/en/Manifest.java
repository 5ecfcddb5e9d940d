package com.renralia.g.fkshu.en;

public final class Manifest {
    /**
     * Holds the name of the signature-level permission that guards push message delivery to this
     * package.
     */
    public static final class permission {
        /**
         * Permission to receive remote notifications from the Google Play Services cloud
         *
         * To create a new permission that is unique to your application, you prefix the package name to your permission. For example, to create a permission called DEBIT_ACCOUNT, you specify:
         * <pre>
         * &lt;permission android:name="com.example.myapp.DEBIT_ACCOUNT" ...&gt;
         * </pre>
         *
         * <p>Protection level: signature
         */
        public static final String C2D_MESSAGE = "com.renralia.g.fkshu.en.permission.C2D_MESSAGE";
    }
}
