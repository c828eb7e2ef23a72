/*
 * Checks that ExternalInteractionLogLogic deletes log entries by work id and file name together.
 * The test saves four entries to an in-memory H2 database, deletes one work and file pair, and
 * reads back what is left in insertion order.
 */
package org.elteren.common.logic.external.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.elteren.BackEndConfiguration;
import org.elteren.service.entity.type.ExternalyInteractingAction;
import org.elteren.service.entity.type.ExternalyInteractingActionStatus;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class ExternalInteractionLogLogicTest {

	@Test
	void savedEntriesAreDeletedByWorkAndFileOnly() {
		BackEndConfiguration configuration = new BackEndConfiguration();
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive between connections, so the
		// saved rows are still there when they are queried.
		System.setProperty("errorlog.jdbc.url", "jdbc:h2:mem:log;DB_CLOSE_DELAY=-1");
		JdbcTemplate jdbcTemplate = configuration.jdbcTemplate(configuration.dataSource());
		ExternalInteractionLogLogic logLogic = new ExternalInteractionLogLogic(jdbcTemplate);
		ExternalInteractionLogErrorExtraInfoLogic extraInfoLogic = new ExternalInteractionLogErrorExtraInfoLogic();
		// The pair (1, "a") appears twice to show that a delete removes every matching entry, not
		// just one.
		for (Object[] entry : new Object[][] {{1L, "a"}, {1L, "a"}, {1L, "b"}, {2L, "a"}}) {
			logLogic.saveToExternalIntercationLog((Long) entry[0], (String) entry[1], ExternalyInteractingAction.SBT_API_RDF_CONVERT, ExternalyInteractingActionStatus.ERROR, new Date(),
					extraInfoLogic.getErrorLogExtraInfoList("10013", "", ExternalyInteractingAction.SBT_API_RDF_CONVERT, new String[] {"refused"}));
		}

		// Only the rows for work 1 and file "a" go; (1, "b") and (2, "a") must stay.
		logLogic.deleteExternalIntercationLogs(1, "a", ExternalyInteractingAction.SBT_API_RDF_CONVERT, ExternalyInteractingActionStatus.ERROR);

		// CONCAT_WS joins the columns with spaces, and ORDER BY id keeps the order in which the
		// rows were saved.
		assertEquals(List.of("1 b SBT_API_RDF_CONVERT ERROR [{\"errorCode\":\"10013\",\"detail\":\"\",\"arguments\":[\"refused\"]}]", "2 a SBT_API_RDF_CONVERT ERROR [{\"errorCode\":\"10013\",\"detail\":\"\",\"arguments\":[\"refused\"]}]"),
				jdbcTemplate.queryForList("SELECT CONCAT_WS(' ', work_id, file_name, action, status, extra_info) FROM external_interaction_log ORDER BY id", String.class));
	}
}
