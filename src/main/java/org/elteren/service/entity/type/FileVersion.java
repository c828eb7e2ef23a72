package org.elteren.service.entity.type;

/**
 * The version of a work file; each version is kept in a folder of its own.
 */
public enum FileVersion {

	ONE(1);

	private final int number;

	FileVersion(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}
}
