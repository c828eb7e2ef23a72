/*
 * Writes and deletes rows of the external interaction log through the JdbcTemplate from
 * BackEndConfiguration, whose data source has already run schema.sql. Entries are matched by work
 * id, file name, action and status. Enum values are stored by name, so after a constant is
 * renamed, older rows no longer match the delete.
 */
package org.elteren.common.logic.external.interaction;

import com.google.gson.Gson;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.elteren.common.entitiy.external.interaction.AbstractExternalInteractionLogExtraInfo;
import org.elteren.service.entity.type.ExternalyInteractingAction;
import org.elteren.service.entity.type.ExternalyInteractingActionStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Keeps the log of the system's actions with external systems in the table
 * external_interaction_log (schema.sql); the extra information is stored as JSON.
 */
@Component
public class ExternalInteractionLogLogic {

	private final JdbcTemplate jdbcTemplate;

	@Autowired
	public ExternalInteractionLogLogic(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * loggedAt becomes a SQL Timestamp with millisecond precision, and a null action, status or
	 * date fails before the insert. Gson writes each element's fields, so an error entry is stored
	 * as [{"errorCode":…,"detail":…,"arguments":[…]}], and a null field is left out.
	 */
	public void saveToExternalIntercationLog(long workId, String fileName, ExternalyInteractingAction action, ExternalyInteractingActionStatus status, Date loggedAt, List<AbstractExternalInteractionLogExtraInfo> extraInfos) {
		jdbcTemplate.update("INSERT INTO external_interaction_log (work_id, file_name, action, status, logged_at, extra_info) VALUES (?, ?, ?, ?, ?, ?)",
				workId, fileName, action.name(), status.name(), new Timestamp(loggedAt.getTime()), new Gson().toJson(extraInfos));
	}

	/**
	 * Deletes every entry that matches all four values at once, however many times it was saved;
	 * time is not a condition.
	 */
	public void deleteExternalIntercationLogs(long workId, String fileName, ExternalyInteractingAction action, ExternalyInteractingActionStatus status) {
		jdbcTemplate.update("DELETE FROM external_interaction_log WHERE work_id = ? AND file_name = ? AND action = ? AND status = ?",
				workId, fileName, action.name(), status.name());
	}
}
