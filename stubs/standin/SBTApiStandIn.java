/*
 * Stand-in for the SBT API, the external conversion service, which can't be had here: a small HTTP
 * server on localhost that converts what it is sent into RDF for real, with Apache Jena. See the
 * README.
 *
 * POST /convert, multipart parts "dmd" (the DMD zip, only required), "data" (CSV in Shift_JIS,
 * first record = column names) and "mapping" ({"base": B, "mapping": {column: "a>b" | ["*a",
 * "a>b"]}}). The key column is the one whose mapping is an array; a row's subject is its key cell
 * when that is an absolute IRI, else B + the cell; its rdf:type is B + the array's first element
 * without the "*"; every other mapped, non-blank cell gives predicate B + the last part of its
 * path and a literal object. The Accept header picks Turtle, RDF/XML or JSON-LD (200), any other
 * gives 406; what can't be converted gives 500 with {"message": ...}; any other path gives 404.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import jakarta.mail.BodyPart;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.vocabulary.RDF;

public final class SBTApiStandIn {

	public static final String PATH = "/convert";

	private static final Map<String, Lang> LANGS_BY_ACCEPT = Map.of("text/turtle", Lang.TURTLE, "application/xml", Lang.RDFXML,
			"application/json", Lang.JSONLD);

	private SBTApiStandIn() {

	}

	/**
	 * Starts the server on localhost at the given port (0: any free port).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", SBTApiStandIn::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			Lang lang = LANGS_BY_ACCEPT.get(String.valueOf(exchange.getRequestHeaders().getFirst("Accept")).trim());
			if (!exchange.getRequestURI().getPath().equals(PATH)) {
				send(exchange, 404, "application/json", message("no such path: " + exchange.getRequestURI().getPath()));
			} else if (lang == null) {
				send(exchange, 406, "application/json", message("no RDF syntax for Accept: " + exchange.getRequestHeaders().getFirst("Accept")));
			} else {
				Model model;
				try {
					model = convert(getParts(exchange));
				} catch (MessagingException | RuntimeException e) {
					send(exchange, 500, "application/json", message(e.getMessage()));
					return;
				}
				ByteArrayOutputStream rdf = new ByteArrayOutputStream();
				RDFDataMgr.write(rdf, model, lang);
				send(exchange, 200, lang.getContentType().getContentTypeStr(), rdf.toByteArray());
			}
		}
	}

	private static Map<String, byte[]> getParts(HttpExchange exchange) throws IOException, MessagingException {
		MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(exchange.getRequestBody(),
				exchange.getRequestHeaders().getFirst("Content-Type")));
		Map<String, byte[]> parts = new HashMap<>();
		for (int i = 0; i < multipart.getCount(); i++) {
			BodyPart part = multipart.getBodyPart(i);
			String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
			parts.put(name, part.getInputStream().readAllBytes());
		}
		for (String name : new String[] {"dmd", "data", "mapping"}) {
			if (!parts.containsKey(name)) {
				throw new IllegalArgumentException("missing part: " + name);
			}
		}
		return parts;
	}

	private static Model convert(Map<String, byte[]> parts) throws IOException {
		JsonObject mappingJson;
		String base;
		Map<String, JsonElement> mapping;
		try {
			mappingJson = JsonParser.parseString(new String(parts.get("mapping"), StandardCharsets.UTF_8)).getAsJsonObject();
			base = mappingJson.get("base").getAsString();
			mapping = mappingJson.getAsJsonObject("mapping").asMap();
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("bad mapping: " + e.getMessage(), e);
		}
		String keyColumn = null;
		for (Map.Entry<String, JsonElement> entry : mapping.entrySet()) {
			if (entry.getValue().isJsonArray()) {
				keyColumn = entry.getKey();
			} else if (!entry.getValue().isJsonPrimitive()) {
				throw new IllegalArgumentException("bad mapping of column " + entry.getKey());
			}
		}
		if (keyColumn == null) {
			throw new IllegalArgumentException("no key column in the mapping");
		}
		Model model = ModelFactory.createDefaultModel();
		try (CSVParser csv = CSVFormat.DEFAULT.builder().setHeader().build()
				.parse(new InputStreamReader(new ByteArrayInputStream(parts.get("data")), Charset.forName("Shift_JIS")))) {
			Resource type = model.createResource(base + StringUtils.removeStart(mapping.get(keyColumn).getAsJsonArray().get(0).getAsString(), "*"));
			for (CSVRecord record : csv) {
				String key = record.isMapped(keyColumn) ? record.get(keyColumn) : "";
				if (StringUtils.isBlank(key)) {
					throw new IllegalArgumentException("blank key in record " + record.getRecordNumber());
				}
				Resource subject = model.createResource(key.matches("[A-Za-z][A-Za-z0-9+.-]*:.*") ? key : base + key);
				subject.addProperty(RDF.type, type);
				for (Map.Entry<String, String> cell : record.toMap().entrySet()) {
					if (!cell.getKey().equals(keyColumn) && mapping.containsKey(cell.getKey()) && StringUtils.isNotBlank(cell.getValue())) {
						String path = mapping.get(cell.getKey()).getAsString();
						subject.addProperty(model.createProperty(base + path.substring(path.lastIndexOf('>') + 1)), cell.getValue());
					}
				}
			}
		}
		return model;
	}

	private static byte[] message(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("message", message);
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
