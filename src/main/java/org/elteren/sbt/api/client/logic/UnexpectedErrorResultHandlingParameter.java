/*
 * Carries an unexpected exception together with the mail users, work URL, work id and base file
 * name for error-result handling. The mail users, work URL, work id and base file name are fields
 * inherited from ErrorResultHandlingParameter. The constructor is private, so instances come only
 * from the nested builder.
 */
package org.elteren.sbt.api.client.logic;

import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

class UnexpectedErrorResultHandlingParameter  extends ErrorResultHandlingParameter{
    private final Exception exception;

    /**
     * Copies every builder field into the inherited fields plus the local exception field;
     * anything never set on the builder stays null, or 0 for workId.
     */
    private UnexpectedErrorResultHandlingParameter(UnexpectedErrorResultHandlingParameterBuilder unexpectedErrorResultHandlingParameterBuilder) {
        mailUserList = unexpectedErrorResultHandlingParameterBuilder.mailUserList;
        workUrl = unexpectedErrorResultHandlingParameterBuilder.workUrl;
        workId = unexpectedErrorResultHandlingParameterBuilder.workId;
        baseFileName = unexpectedErrorResultHandlingParameterBuilder.baseFileName;
        exception = unexpectedErrorResultHandlingParameterBuilder.exception;
    }

    public Exception getException() {
        return exception;
    }

    public static UnexpectedErrorResultHandlingParameterBuilder builder(){
        return new UnexpectedErrorResultHandlingParameterBuilder();
    }

    public static final class UnexpectedErrorResultHandlingParameterBuilder {
        private List<LinkMailUser> mailUserList;
        private String workUrl;
        /**
         * Primitive, so it defaults to 0 when withWorkId is never called.
         */
        private long workId;
        private String baseFileName;
        private Exception exception;

        private UnexpectedErrorResultHandlingParameterBuilder() {
        }

        public UnexpectedErrorResultHandlingParameterBuilder withMailUserList(List<LinkMailUser> mailUserList) {
            this.mailUserList = mailUserList;
            return this;
        }

        public UnexpectedErrorResultHandlingParameterBuilder withWorkUrl(String workUrl) {
            this.workUrl = workUrl;
            return this;
        }

        public UnexpectedErrorResultHandlingParameterBuilder withWorkId(long workId) {
            this.workId = workId;
            return this;
        }

        public UnexpectedErrorResultHandlingParameterBuilder withBaseFileName(String baseFileName) {
            this.baseFileName = baseFileName;
            return this;
        }

        public UnexpectedErrorResultHandlingParameterBuilder withException(Exception exception) {
            this.exception = exception;
            return this;
        }

        /**
         * Each call creates a new object from the builder's current values, so one builder can
         * produce several parameters.
         */
        public UnexpectedErrorResultHandlingParameter build() {
            return new UnexpectedErrorResultHandlingParameter(this);
        }
    }

}
