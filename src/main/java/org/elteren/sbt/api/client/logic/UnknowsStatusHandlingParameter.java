/*
 * Carries the details of an error result whose HTTP status the handler does not recognize: the
 * status code, its phrase and the response body, plus the recipient list, work URL, work id and
 * base file name kept in fields inherited from ErrorResultHandlingParameter. Instances are built
 * only through the nested builder, whose setters can be chained in any order before build().
 * Nothing is validated, so an unset status or work id arrives as 0 and an unset text or list as
 * null.
 */
package org.elteren.sbt.api.client.logic;

import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

final class UnknowsStatusHandlingParameter extends ErrorResultHandlingParameter {

    private final int status;
    private final String statusPhrase;
    private final String responseBody;

    /**
     * Private, so the builder is the only way in; it fills the four inherited fields as well as
     * the three declared here, taking each value from the builder's current state.
     */
    private UnknowsStatusHandlingParameter(UnknowsStatusHandlingParameterBuilder unknowsStatusHandlingParameterBuilder) {
        this.mailUserList = unknowsStatusHandlingParameterBuilder.mailUserList;
        this.workUrl = unknowsStatusHandlingParameterBuilder.workUrl;
        this.workId = unknowsStatusHandlingParameterBuilder.workId;
        this.baseFileName = unknowsStatusHandlingParameterBuilder.baseFileName;
        this.status = unknowsStatusHandlingParameterBuilder.status;
        this.statusPhrase = unknowsStatusHandlingParameterBuilder.statusPhrase;
        this.responseBody = unknowsStatusHandlingParameterBuilder.responseBody;
    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusPhrase() {
        return this.statusPhrase;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public static UnknowsStatusHandlingParameterBuilder builder() {
        return new UnknowsStatusHandlingParameterBuilder();
    }

    public static final class UnknowsStatusHandlingParameterBuilder {

        private List<LinkMailUser> mailUserList;
        private String workUrl;
        private long workId;
        private String baseFileName;
        private int status;
        private String statusPhrase;
        private String responseBody;

        private UnknowsStatusHandlingParameterBuilder() {

        }

        /**
         * Keeps the caller's list reference, so later changes to that list also show in any object
         * built from it.
         */
        public UnknowsStatusHandlingParameterBuilder withMailUserList(List<LinkMailUser> mailUserList) {
            this.mailUserList = mailUserList;
            return this;
        }

        public UnknowsStatusHandlingParameterBuilder withWorkUrl(String workUrl) {
            this.workUrl = workUrl;
            return this;
        }

        public UnknowsStatusHandlingParameterBuilder withWorkId(long workId) {
            this.workId = workId;
            return this;
        }

        public UnknowsStatusHandlingParameterBuilder withBaseFileName(String baseFileName) {
            this.baseFileName = baseFileName;
            return this;
        }

        public UnknowsStatusHandlingParameterBuilder withStatus(int status) {
            this.status = status;
            return this;
        }

        public UnknowsStatusHandlingParameterBuilder withStatusPhrase(String statusPhrase) {
            this.statusPhrase = statusPhrase;
            return this;
        }

        public UnknowsStatusHandlingParameterBuilder withResponseBody(String responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        /**
         * Each call returns a new instance from the current settings, so one builder can be
         * changed and built again without altering instances already built.
         */
        public UnknowsStatusHandlingParameter build() {
            return new UnknowsStatusHandlingParameter(this);
        }
    }
}
