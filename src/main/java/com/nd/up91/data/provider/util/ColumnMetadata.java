package com.nd.up91.data.provider.util;

/**
 * Describes one table column by its name, position index and type name.
 */
public interface ColumnMetadata {
	public String getName();
	public int getIndex();
	public String getType();
}
