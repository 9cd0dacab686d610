// Stand-in for the MjgameAgent SDK: the package config that its server would send
// is read from package_conf.json in the app's files folder; null when there is none.
package com.mjgame;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MjgameAgent {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static String getPackageConf() {
		File conf = new File(context.getFilesDir(), "package_conf.json");
		try {
			return conf.exists() ? new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
