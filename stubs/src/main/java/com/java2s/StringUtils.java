/*
 * Stand-in for the one helper LogWriter uses from an outside library that no registry serves,
 * written from its caller.
 */
package com.java2s;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

	/**
	 * @return the stack trace as printStackTrace prints it
	 */
	public static String getStringFromStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
