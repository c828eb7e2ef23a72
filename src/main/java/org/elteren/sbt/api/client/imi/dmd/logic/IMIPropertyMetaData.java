package org.elteren.sbt.api.client.imi.dmd.logic;

/**
 * A property of the IMI vocabulary, named in a generated item-data.json.
 */
final class IMIPropertyMetaData {

	private final String name;

	IMIPropertyMetaData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
