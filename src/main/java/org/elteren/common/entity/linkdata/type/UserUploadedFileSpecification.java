package org.elteren.common.entity.linkdata.type;

import java.util.List;

/**
 * What a user uploaded table holds besides its data: its header rows, and the kind of its
 * subjects. Subjects are URLs, or "identifier:value" with an identifier of a "#namespace" row
 * (then the identifier and its URL are given), or else literals.
 */
public final class UserUploadedFileSpecification {

	private final List<UserUploadedDataFileHeaderValue> headerValues;
	private final boolean subjectIsURL;
	private final String namespaceIdentifier;
	private final String nsIdentifierURL;

	public UserUploadedFileSpecification(List<UserUploadedDataFileHeaderValue> headerValues, boolean subjectIsURL, String namespaceIdentifier, String nsIdentifierURL) {
		this.headerValues = headerValues;
		this.subjectIsURL = subjectIsURL;
		this.namespaceIdentifier = namespaceIdentifier;
		this.nsIdentifierURL = nsIdentifierURL;
	}

	public List<UserUploadedDataFileHeaderValue> getHeaderValues() {
		return headerValues;
	}

	public boolean isSubjectLiteral() {
		return !subjectIsURL && namespaceIdentifier == null;
	}

	public boolean isSubjectIsURL() {
		return subjectIsURL;
	}

	public boolean isSubjectWithNameSpace() {
		return namespaceIdentifier != null;
	}

	public String getNamespaceIdentifier() {
		return namespaceIdentifier;
	}

	public String getNsIdentifierURL() {
		return nsIdentifierURL;
	}
}
