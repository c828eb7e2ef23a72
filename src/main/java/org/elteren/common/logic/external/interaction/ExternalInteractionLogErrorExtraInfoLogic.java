/*
 * Wraps an error's code, detail text and message arguments as the extra information that
 * ExternalInteractionLogLogic turns into JSON when it saves a log entry.
 */
package org.elteren.common.logic.external.interaction;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.entitiy.external.interaction.AbstractExternalInteractionLogExtraInfo;
import org.elteren.common.entitiy.external.interaction.ExternalInteractionLogErrorExtraInfo;
import org.elteren.service.entity.type.ExternalyInteractingAction;
import org.springframework.stereotype.Component;

@Component
public class ExternalInteractionLogErrorExtraInfoLogic {

	/**
	 * @return the extra information of one error entry of the given action
	 */
	public List<AbstractExternalInteractionLogExtraInfo> getErrorLogExtraInfoList(String errorCode, String detail, ExternalyInteractingAction externalyInteractingAction, String[] args) {
		// The list holds exactly one entry, in the shape that saveToExternalIntercationLog takes
		// for its extraInfos.
		List<AbstractExternalInteractionLogExtraInfo> extraInfoList = new ArrayList<>();
		extraInfoList.add(new ExternalInteractionLogErrorExtraInfo(errorCode, detail, args));
		return extraInfoList;
	}
}
