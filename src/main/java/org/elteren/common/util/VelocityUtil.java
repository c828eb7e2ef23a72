package org.elteren.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public final class VelocityUtil {

	private static final VelocityEngine velocityEngine = new VelocityEngine();

	static {
		velocityEngine.init();
	}

	private VelocityUtil() {

	}

	/**
	 * @param params values of the template's references, by name
	 * @param templateIs a Velocity template in UTF-8; the caller closes it
	 * @return the template merged with the params
	 */
	public static String getText(Map<String, Object> params, InputStream templateIs) throws IOException {
		StringWriter writer = new StringWriter();
		Reader reader = new InputStreamReader(templateIs, StandardCharsets.UTF_8);
		velocityEngine.evaluate(new VelocityContext(params), writer, "template", reader);
		return writer.toString();
	}
}
