/*
 * Bundles what handle500Error of ISBTAPIResultHandlingLogic receives: the users to mail, the
 * work's URL and id, the base file name and the response body. The builder takes the values in any
 * order, and build() hands them to the private constructor, which fills both the inherited
 * protected fields and the class's own field.
 */
package org.elteren.sbt.api.client.logic;

import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

/**
 * Carries the body of an SBT API error response (status 500), plus the shared error-handling
 * fields. Instances are made only through builder().
 */
final class APIErrorResultHandlingParameter extends ErrorResultHandlingParameter {

    private final String responseBody;

    /**
     * Sets the inherited fields directly, since ErrorResultHandlingParameter has no constructor
     * that takes them. A value never given to the builder stays null, or 0 for workId.
     */
    private APIErrorResultHandlingParameter(APIErrorResultHandlingParameterBuilder apiErrorResultHandlingParameterBuilder) {
        // The list reference is shared, not copied, so later changes to the caller's list show
        // through getMailUserList.
        this.mailUserList = apiErrorResultHandlingParameterBuilder.mailUserList;
        this.workUrl = apiErrorResultHandlingParameterBuilder.workUrl;
        this.workId = apiErrorResultHandlingParameterBuilder.workId;
        this.baseFileName = apiErrorResultHandlingParameterBuilder.baseFileName;
        this.responseBody = apiErrorResultHandlingParameterBuilder.responseBody;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public static APIErrorResultHandlingParameterBuilder builder() {
        return new APIErrorResultHandlingParameterBuilder();
    }

    public static final class APIErrorResultHandlingParameterBuilder {

        private List<LinkMailUser> mailUserList;
        private String workUrl;
        private long workId;
        private String baseFileName;
        private String responseBody;

        private APIErrorResultHandlingParameterBuilder() {

        }

        public APIErrorResultHandlingParameterBuilder withMailUserList(List<LinkMailUser> mailUserList) {
            this.mailUserList = mailUserList;
            return this;
        }

        public APIErrorResultHandlingParameterBuilder withWorkUrl(String workUrl) {
            this.workUrl = workUrl;
            return this;
        }

        public APIErrorResultHandlingParameterBuilder withWorkId(long workId) {
            this.workId = workId;
            return this;
        }

        public APIErrorResultHandlingParameterBuilder withBaseFileName(String baseFileName) {
            this.baseFileName = baseFileName;
            return this;
        }

        /**
         * The body is kept exactly as given, null included.
         */
        public APIErrorResultHandlingParameterBuilder withResponseBody(String responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        /**
         * Each call makes a new parameter from the builder's values at that moment.
         */
        public APIErrorResultHandlingParameter build() {
            return new APIErrorResultHandlingParameter(this);
        }
    }
}
