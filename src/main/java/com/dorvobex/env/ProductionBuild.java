/*
 * Build fixed to the PRODUCTION environment, so it selects the production API and Twitter URLs.
 */
package com.dorvobex.env;

public class ProductionBuild extends Build {
	
	public ProductionBuild() {
		super(Env.PRODUCTION);
	}

}
