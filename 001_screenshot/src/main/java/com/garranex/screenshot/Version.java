/*
 * Asks an update server for the newest published version and, when it differs from the built-in
 * one, opens the published download page in the default browser. A bad address, a network error,
 * an interruption, a non-200 status, a null parse result or a missing key each returns the
 * built-in version instead.
 */
package com.garranex.screenshot;

import com.synevel.json.Json;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.json.simple.JSONObject;

public class Version {
	/**
	 * Built-in version, compared as exact text with the server's "version" value, so "1.2.0" and
	 * "1.2" count as different.
	 */
	static private String version = "1.2.0";

	static public String newVersion() {
		HttpClient client;
		HttpRequest request;
		HttpResponse<?> response;
		int statusCode = -1;
		Object body = null;

		try {
			client = HttpClient.newBuilder().build();
			// The screenshot.update.url system property can override the address, and the request
			// gives up after ten seconds.
			request = HttpRequest.newBuilder()
					.uri(new URI(System.getProperty("screenshot.update.url", "https://www.update-server.example/screenshots/versionjson")))
					.timeout(Duration.ofSeconds(10))
					.GET()
					.build();

			response = client.send(request, HttpResponse.BodyHandlers.ofString());

			statusCode = response.statusCode();
			body = response.body();
		} catch (URISyntaxException e) {return version;
		} catch (InterruptedException e) {return version;
		} catch (IOException e) {return version;
		}
		
		if (statusCode != 200) {return version;}
		
		JSONObject json = Json.toJson(""+body);
		
		if (json == null) {return version;}
		
		// Both keys are required even though only "version" is compared, so a reply without "url"
		// counts as no update.
		if ((json.containsKey("version") == false) || (json.containsKey("url") == false)) {return version;}

		String newVersion = String.valueOf(json.get("version"));
		// Equal versions return without touching the desktop, while a different version is
		// returned even when no browser can be opened.
		if (newVersion.contentEquals(version)) {return newVersion;}
		
		// A different version is published: open its download page in the browser
		if (Desktop.isDesktopSupported() == false) {return newVersion;}
		Desktop d = Desktop.getDesktop();
		if (d.isSupported(Desktop.Action.BROWSE) == false) {return newVersion;}
		
		try {
			// A browse failure is ignored and the new version string is still returned.
			d.browse(URI.create(String.valueOf(json.get("url"))));
		} catch (IOException e) {}
		
		return newVersion;
	}
}
