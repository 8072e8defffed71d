package com.nd.sdp.imapp.fix;

/**
 * Stand-in for the SDP hot-fix marker class. The hot-fix tool only needs a class that every patched
 * class references; it holds nothing.
 */
public class Hack {
}
