package config;

import java.io.InputStream;
import java.util.Properties;

/**
 * <h3>
 * Handles the parsing and management of the properties file used.
 *
 * <br>
 * <br>
 * <h2> How to use </h2>
 *
 *	Define below the fields to parse and write them into the properties.
 *
 *
 */
public class PropertyValues {

	private final String propFileName = "config.properties";
	private final String checkRulesPropName = "checkrules";

	private boolean checkRules = false;


	public PropertyValues() {
		initPropertyValues();
	}


	private void initPropertyValues() {
		Properties prop = new Properties();

		// A missing file gives a null stream, and load then throws, which leaves checkRules false.
		try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFileName)) {
			prop.load(inputStream);

			// Only the exact text "true", ignoring case, turns the check on; any other value, or a
			// missing key, leaves it off.
			checkRules = Boolean.parseBoolean((String) prop.getOrDefault(checkRulesPropName, "false"));
		}
		catch (Exception exc) {
			//ignore
		}
	}



	public boolean checkRules() {
		return checkRules;
	}
}
