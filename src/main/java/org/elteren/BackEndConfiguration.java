package org.elteren;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Creates the back end's beans: every component under org.elteren, and the error log's database,
 * an embedded H2 database at the system property "errorlog.jdbc.url" (default
 * "jdbc:h2:./errorlog"), whose tables schema.sql creates when they are missing.
 */
@Configuration
@ComponentScan("org.elteren")
public class BackEndConfiguration {

	@Bean
	public DataSource dataSource() {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(System.getProperty("errorlog.jdbc.url", "jdbc:h2:./errorlog"));
		new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
		return dataSource;
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}
}
