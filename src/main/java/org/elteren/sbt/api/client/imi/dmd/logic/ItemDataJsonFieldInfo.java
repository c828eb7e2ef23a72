/*
 * Holds an immutable triple of name, mapping and type, filled step by step through a fluent
 * builder whose setters each return the builder itself.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

/**
 * One entry of the itemList of a DMD item-data.json: its name, mapping path and type. Built only
 * through builder().
 */
public final class ItemDataJsonFieldInfo {

	private final String name;
	private final String mapping;
	private final String type;

	/**
	 * Copies the builder's current values, so later calls on the same builder leave an already
	 * built info unchanged.
	 */
	private ItemDataJsonFieldInfo(ItemDataJsonFieldInfoBuilder itemDataJsonFieldInfoBuilder) {
		this.name = itemDataJsonFieldInfoBuilder.name;
		this.mapping = itemDataJsonFieldInfoBuilder.mapping;
		this.type = itemDataJsonFieldInfoBuilder.type;
	}

	public String getName() {
		return name;
	}

	public String getMapping() {
		return mapping;
	}

	public String getType() {
		return type;
	}

	public static ItemDataJsonFieldInfoBuilder builder() {
		return new ItemDataJsonFieldInfoBuilder();
	}

	public static final class ItemDataJsonFieldInfoBuilder {

		private String name;
		private String mapping;
		private String type;

		/**
		 * Being private, this constructor leaves builder() as the only way to get a builder; any
		 * field that is not set stays null.
		 */
		private ItemDataJsonFieldInfoBuilder() {

		}

		public ItemDataJsonFieldInfoBuilder withName(String name) {
			this.name = name;
			return this;
		}

		public ItemDataJsonFieldInfoBuilder withMapping(String mapping) {
			this.mapping = mapping;
			return this;
		}

		public ItemDataJsonFieldInfoBuilder withType(String type) {
			this.type = type;
			return this;
		}

		/**
		 * Each call makes a new instance, so one builder can produce several infos that share
		 * values.
		 */
		public ItemDataJsonFieldInfo build() {
			return new ItemDataJsonFieldInfo(this);
		}
	}
}
