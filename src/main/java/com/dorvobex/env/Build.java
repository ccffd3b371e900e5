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
			return "https://api.service.example/iapi.php";
		} else {
			return "http://api.stg.service.example/iapi.php";
		}
	}

	public String getTwitterUrl() {
		if (env == Env.PRODUCTION) {
			return "https://api.service.example/twitter/index.php";
		} else {
			return "http://api.stg.service.example/twitter/index.php";
		}
	}

}
