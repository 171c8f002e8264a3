/*
 * Loads OEM settings at startup by walking the raw XML resource's start tags with a pull parser,
 * filling the OEMMoudle singleton. Other tags and text are skipped. Any failure, from opening the
 * resource to parsing the port, surfaces as one IllegalStateException.
 */
package com.mm.buss.oem;

import android.content.Context;
import android.util.Xml;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.logic.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the OEM configuration (res/raw/oem_config_app.xml) into OEMMoudle. Each
 * {@code <item name="...">value</item>} becomes one setting; the {@code <p2p>} element gives the
 * P2P server.
 */
public class ConfigParser {

	public static void parseConfigXml(Context context) {
		OEMMoudle oem = OEMMoudle.instance();
		try (InputStream in = context.getResources().openRawResource(R.raw.oem_config_app)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("item".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					// nextText leaves the parser on the item's end tag, so the loop's next()
					// resumes after it. An item holding child elements makes it throw.
					oem.putConfigValue(name, parser.nextText().trim());
				} else if ("p2p".equals(parser.getName())) {
					// A missing or non-numeric port attribute makes parseInt throw, which ends the
					// whole parse.
					oem.setP2pInfo(new P2PInfo(parser.getAttributeValue(null, "server"),
							parser.getAttributeValue(null, "password"),
							parser.getAttributeValue(null, "webservices"),
							Integer.parseInt(parser.getAttributeValue(null, "port"))));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("OEM configuration unreadable", e);
		}
	}
}
