// Stand-in for the maker's UC auth module (a separate sign-in library, not served): the purpose an
// SMS code is sent for.
package com.nd.hy.android.auth.module;

public enum SmsType {
    Login,
    Register
}
