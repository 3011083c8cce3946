// Working replacement of xUtils' RequestParams: body parameters sent form-encoded (UTF-8), or as multipart/form-data once a File is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
		multipart = true;
	}

	/** Query-string parameters: none are ever added, only body parameters. */
	public List<String> getQueryStringParams() {
		return null;
	}

	/** The body is written by writeTo when the request is sent. */
	public void getEntity() {
	}

	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * xUtils' RequestParams has no such method; the request body comes from getEntity there, and
	 * getEntity does nothing in this stub.
	 */
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			if (!multipart) {
				String s = (i > 0 ? "&" : "") + URLEncoder.encode(names.get(i), "UTF-8") + "="
						+ (v == null ? "" : URLEncoder.encode((String) v, "UTF-8"));
				out.write(s.getBytes("UTF-8"));
			} else if (v instanceof File) {
				File f = (File) v;
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i)
						+ "\"; filename=\"" + f.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(Files.readAllBytes(f.toPath()));
				out.write("\r\n".getBytes("UTF-8"));
			} else {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i)
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (v == null ? "" : v)
						+ "\r\n").getBytes("UTF-8"));
			}
		}
		if (multipart) {
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
	}
}
