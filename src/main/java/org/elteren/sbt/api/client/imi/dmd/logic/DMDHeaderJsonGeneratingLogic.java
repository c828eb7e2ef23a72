/*
 * Package-private final class with no fields or methods.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

final class DMDHeaderJsonGeneratingLogic{

}
