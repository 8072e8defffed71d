package com.nd.up91.module.exercise;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class Manifest {
	
}
