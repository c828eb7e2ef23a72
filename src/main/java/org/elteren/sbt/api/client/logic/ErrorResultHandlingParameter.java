/*
 * Shared base of the error parameters: the users to mail, the work's URL and id, and the base file
 * name.
 */
package org.elteren.sbt.api.client.logic;

import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

/**
 * The fields every error outcome carries; subclasses assign them from their builders.
 */
abstract class ErrorResultHandlingParameter {

    /**
     * These fields are protected and not final so that a subclass constructor can assign them;
     * after that, only the getters read them.
     */
    protected List<LinkMailUser> mailUserList;
    protected String workUrl;
    protected long workId;
    protected String baseFileName;

    public List<LinkMailUser> getMailUserList() {
        return mailUserList;
    }

    public String getWorkUrl() {
        return workUrl;
    }

    public long getWorkId() {
        return workId;
    }

    public String getBaseFileName() {
        return baseFileName;
    }
}
