/*
 * Starts the application's own context.xml against src/main/webapp and gives subclasses a MockMvc,
 * a JdbcTemplate and the mspConfig properties. Before each test, setUpMockMvc rebuilds MockMvc
 * with DemoFilter in front, so each request passes through that filter before dispatch.
 */
package kr.brarolia.web;

import java.util.Properties;

import javax.sql.DataSource;

import kr.brarolia.legacy.demo.DemoFilter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The web application through its own Spring configuration, with DemoFilter in front as web.xml
 * puts it, on the in-memory database the build names.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/context.xml")
public abstract class WebAppTestBase {

	@Autowired
	protected WebApplicationContext context;

	/**
	 * The qualifier selects the mspConfig bean, whose values subclasses change while tests run.
	 */
	@Autowired
	@Qualifier("mspConfig")
	protected Properties mspConfig;

	@Autowired
	private DataSource dataSource;

	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	@Before
	public void setUpMockMvc() {
		// Until this runs, mvc and jdbc are null, so subclasses use them only inside test methods.
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new DemoFilter()).build();
		jdbc = new JdbcTemplate(dataSource);
	}
}
