package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer host's panel proxy: it holds the installer variables and
 * resolves them by name ("$NAME$" or "NAME") and inside text ($NAME$ tokens; unknown ones
 * become empty).
 */
public class CustomCodePanelProxy {

	private static final Pattern TOKEN = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

	private final Map<String, Object> variables = new HashMap<>();

	public CustomCodePanelProxy(Map<String, ?> variables) {
		this.variables.putAll(variables);
	}

	public Object getVariable(String name) {
		Matcher m = TOKEN.matcher(name);
		return variables.get(m.matches() ? m.group(1) : name);
	}

	public String substitute(String text) {
		Matcher m = TOKEN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = variables.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
