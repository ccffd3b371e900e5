package com.dorvobex.env;

public abstract class Build {

	public enum Env {
		PRODUCTION, TEST
	}

	private Env env;

	Build(Env env) {
		this.env = env;
	}

	public Env getEnv() {
		return env;
	}

	public String getApi() {
		if (env == Env.PRODUCTION) {
			return onServer("https://api.service.example/iapi.php");
		} else {
			return onServer("http://api.stg.service.example/iapi.php");
		}
	}

	public String getTwitterUrl() {
		if (env == Env.PRODUCTION) {
			return onServer("https://api.service.example/twitter/index.php");
		} else {
			return onServer("http://api.stg.service.example/twitter/index.php");
		}
	}

	/**
	 * The system property dorvobex.server (for example http://127.0.0.1:8080), when set, replaces
	 * the scheme, host and port of the url.
	 */
	public static String onServer(String url) {
		String server = System.getProperty("dorvobex.server");
		return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

}
