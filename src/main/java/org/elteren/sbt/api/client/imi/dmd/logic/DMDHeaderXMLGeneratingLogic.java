/*
 * Keeps the XML header file name from DMDFileType and the "#file_name" and "#lang" header keys.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

final class DMDHeaderXMLGeneratingLogic extends AbstractDMDFileGenerationLogic{
	
final  private  String fileName =DMDFileType.HEADER_XML.getDefaultFileName();
final  private  String fileNameHeaderIdentifier ="#file_name";
final  private  String langNameHeaderIdentifier ="#lang";

}
