package org.elteren.common.entitiy.external.interaction;

/**
 * Extra information kept with an entry of the external interaction log; each kind of entry has a
 * subclass of its own.
 */
public abstract class AbstractExternalInteractionLogExtraInfo {

}
