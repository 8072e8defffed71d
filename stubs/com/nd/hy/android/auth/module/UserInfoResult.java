// Stand-in for the maker's UC auth module (a separate sign-in library, not served): the user info
// the module caches per user id; the edu screens only load and hold it.
package com.nd.hy.android.auth.module;

import java.io.Serializable;

public class UserInfoResult implements Serializable {
}
