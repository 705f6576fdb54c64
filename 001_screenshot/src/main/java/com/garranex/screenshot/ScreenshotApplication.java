/*
 * Starts the Spring Boot context, then runs the desktop setup in Shortcut on the main thread.
 */
package com.garranex.screenshot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ScreenshotApplication {
	public static void main(String[] args) {
		SpringApplication.run(ScreenshotApplication.class, args);
		new Shortcut();
	}
}
