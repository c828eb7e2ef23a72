/*
 * Catalogue of DMD output files, each pairing two type labels with a default file name; the three
 * header entries share labels and differ only in extension.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

enum DMDFileType {
	
	HEADER_XML("header","Header","header.xml"),
	HEADER_TTL("header","Header","header.ttl"),
	HEADER_JSON("header","Header","header.json"),
	ITEM_DATA_JSON("item-data","ItemData","item-data.json"),
	SHAPE_TTLE("data-shape","RDFDataShape","shape.ttl"),
	MAPPING_JSON("mapping","Mapping","mapping.json"),
	SCHEMA_XSD("schema","XMLSchema","schema.xsd");
	
	/**
	 * Lower-case hyphenated label, for example "item-data" for ITEM_DATA_JSON.
	 */
	private final String xmlFileType;
	/**
	 * Camel-case label, for example "ItemData" for the same constant.
	 */
	private final String turtleFileType;
	private final String defaultFileName;
	

	private DMDFileType(String xmlFileType, String turtleFileType, String defaultFileName) {
		this.xmlFileType = xmlFileType;
		this.turtleFileType = turtleFileType;
		this.defaultFileName = defaultFileName;
	}

	/**
	 * @return the xmlFileType
	 */
	public String getXmlFileType() {
		return xmlFileType;
	}

	/**
	 * @return the turtleFileType
	 */
	public String getTurtleFileType() {
		return turtleFileType;
	}

	/**
	 * @return the defaultFileName
	 */
	public String getDefaultFileName() {
		return defaultFileName;
	}

}
