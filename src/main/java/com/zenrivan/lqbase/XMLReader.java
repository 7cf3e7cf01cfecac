/*
 * Deserializes a Course from an XML stream using the Simple XML Persister, and any parse or
 * mapping error propagates to the caller.
 */
package com.zenrivan.lqbase;

import com.zenrivan.learnquran.domain.Course;

import java.io.InputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLReader {

	public static Course readXML(InputStream is) throws Exception {
		Serializer serializer = new Persister();
		return serializer.read(Course.class, is);
	}
}
