/*
 * Enumerates three constants, Init, Filter and Scroll, with no fields or behavior.
 */
package com.nd.up91.view.speccatalog.paper;

public enum PaperFilterStatus {
	Init, Filter, Scroll
}
