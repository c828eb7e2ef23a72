/*
 * Keeps the Turtle header file name from DMDFileType and the "#file_name" and "#lang" header keys.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

final class DMDHeaderTTLGeneratingLogic extends AbstractDMDFileGenerationLogic{
	
final  private  String fileName =DMDFileType.HEADER_TTL.getDefaultFileName();
final  private  String fileNameHeaderIdentifier ="#file_name";
final  private  String langNameHeaderIdentifier ="#lang";

}
