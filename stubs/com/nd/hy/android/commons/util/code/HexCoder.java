// Stand-in for the maker's commons library (not served): lower-case hex text of bytes and back,
// given by the p3 copy com.nd.up91.core.util.HexCoder.
package com.nd.hy.android.commons.util.code;

public final class HexCoder extends com.nd.up91.core.util.HexCoder {
}
