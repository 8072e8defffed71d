/*
 * Declares an empty, final class with no members or behavior.
 */
package com.nd.up91.ui;

public final class Manifest {
}
