/*
 * Parses one region element from an in-memory XML string and checks the name and the default
 * development level.
 */
package lorvaro.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

import lorvaro.game.Region;

/** The map files that every start loads (jobs 3 to 7). */
class MapParserTest {
	@Test
	void regionWithoutLevelIsUndeveloped() throws Exception {
		// The snippet has income, climate, centre and an empty borders element but no level
		// element, so the level must default to NONE.
		String xml = "<region name=\"Fen\"><income value=\"1000\"/><climate value=\"plains\"/><center x=\"75\" y=\"75\"/><borders/></region>";
		Region r = MapParser.parseRegion(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		assertEquals("Fen", r.name);
		assertEquals(Enums.DevelopmentLevel.NONE, r.level);
	}
}
