/*
 * Holds what the 406 handling needs, the header value the SBT API could not answer plus the work,
 * file and mail recipients shared with other error parameters. The builder collects each value
 * through its with... methods, and build() hands the builder to the private constructor, which
 * copies every field across. Fields never set stay null, and workId stays 0. In BackEndJobsTest,
 * handle406Error gets such an instance and logs the header value as the first message argument,
 * followed by "406".
 */
package org.elteren.sbt.api.client.logic;

import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

/**
 * Carries the header value the SBT API could not answer (status 406), plus the shared
 * error-handling fields. Instances are made only through builder().
 */
final class InvalidHeaderErrorResultHandlingParameter extends ErrorResultHandlingParameter {

    /**
     * The value the 406 concerns; with "text/turtle" the logged arguments become
     * ["text/turtle","406"].
     */
    private final String headerName;

    /**
     * Fills the inherited fields and headerName from the builder. The mail user list is held as
     * the same list object the builder was given, so later changes to that list show through here.
     */
    private InvalidHeaderErrorResultHandlingParameter(InvalidHeaderErrorResultHandlingParameterBuilder invalidHeaderErrorResultHandlingParameterBuilder) {
        this.mailUserList = invalidHeaderErrorResultHandlingParameterBuilder.mailUserList;
        this.workUrl = invalidHeaderErrorResultHandlingParameterBuilder.workUrl;
        this.workId = invalidHeaderErrorResultHandlingParameterBuilder.workId;
        this.baseFileName = invalidHeaderErrorResultHandlingParameterBuilder.baseFileName;
        this.headerName = invalidHeaderErrorResultHandlingParameterBuilder.headerName;
    }

    public String getHeaderName() {
        return this.headerName;
    }

    public static InvalidHeaderErrorResultHandlingParameterBuilder builder() {
        return new InvalidHeaderErrorResultHandlingParameterBuilder();
    }

    public static final class InvalidHeaderErrorResultHandlingParameterBuilder {

        private List<LinkMailUser> mailUserList;
        private String workUrl;
        private long workId;
        private String baseFileName;
        private String headerName;

        /**
         * Private, so builder() is the only way to get a builder.
         */
        private InvalidHeaderErrorResultHandlingParameterBuilder() {

        }

        public InvalidHeaderErrorResultHandlingParameterBuilder withMailUserList(List<LinkMailUser> mailUserList) {
            this.mailUserList = mailUserList;
            return this;
        }

        public InvalidHeaderErrorResultHandlingParameterBuilder withWorkUrl(String workUrl) {
            this.workUrl = workUrl;
            return this;
        }

        public InvalidHeaderErrorResultHandlingParameterBuilder withWorkId(long workId) {
            this.workId = workId;
            return this;
        }

        public InvalidHeaderErrorResultHandlingParameterBuilder withBaseFileName(String baseFileName) {
            this.baseFileName = baseFileName;
            return this;
        }

        public InvalidHeaderErrorResultHandlingParameterBuilder withHeaderName(String headerName) {
            this.headerName = headerName;
            return this;
        }

        /**
         * Each call returns a new instance from the builder's current values, so one builder can
         * build several parameters.
         */
        public InvalidHeaderErrorResultHandlingParameter build() {
            return new InvalidHeaderErrorResultHandlingParameter(this);
        }
    }
}
