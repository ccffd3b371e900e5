/*
 * Build fixed to the TEST environment, so it selects the staging API and Twitter URLs.
 */
package com.dorvobex.env;

public class TestBuild extends Build {

	public TestBuild() {
		super(Env.TEST);
	}

}
