// Stand-in for the maker's commons library (not served): bitmaps as Base64 PNG text and back,
// given by the p3 copy com.nd.up91.core.util.Base64Helper.
package com.nd.hy.android.commons.util.code;

public final class Base64Helper extends com.nd.up91.core.util.Base64Helper {
}
