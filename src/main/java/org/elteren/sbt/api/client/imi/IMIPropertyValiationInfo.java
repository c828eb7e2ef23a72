/*
 * Immutable result of checking one property against the IMI XSD, holding the property name and the
 * two type flags set by IMIVocabularyPropertyValidator.
 */
package org.elteren.sbt.api.client.imi;

@Deprecated
public final class IMIPropertyValiationInfo {

	private final String property;
	private final boolean isSimpleType;
	private final boolean isComplexType;

	public IMIPropertyValiationInfo(String property, boolean isSimpleType, boolean isComplexType) {
		this.property = property;
		this.isSimpleType = isSimpleType;
		this.isComplexType = isComplexType;
	}

	public String getProperty() {
		return property;
	}

	public boolean isSimpleType() {
		return isSimpleType;
	}

	public boolean isComplexType() {
		return isComplexType;
	}

	/**
	 * Only simple-and-not-complex counts as valid; both flags false or both true report an error.
	 */
	public boolean isInError() {
		boolean result = true;
		if (isSimpleType && !isComplexType) {
			result = false;
		}

		return result;
	}

}
