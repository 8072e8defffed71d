// Stand-in for the maker's commons library (not served): DES/CBC/PKCS5 with the given 8-byte IV
// and key, given by the p3 copy com.nd.up91.core.util.DESCoder.
package com.nd.hy.android.commons.util.code;

public final class DESCoder extends com.nd.up91.core.util.DESCoder {
}
