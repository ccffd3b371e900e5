package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * Response envelope: "response" holds the payload, "error" the error and "et" the elapsed time.
 * Any absent key leaves its field null. Subclasses fix P so Jackson can resolve the payload type
 * (not named T: Jackson 1.9 binds T to Iterable<T> of list payloads such as Shows).
 */
public abstract class ResponseModel<P> {

	private Error errorModel;

	public Error getErrorModel() {
		return errorModel;
	}

	@JsonSetter("error")
	public void setErrorModel(Error value) {
		this.errorModel = value;
	}

	private P successModel;

	public P getSuccessModel() {
		return successModel;
	}

	@JsonSetter("response")
	public void setSuccessModel(P value) {
		this.successModel = value;
	}


	private String elapsedTime;

	public String getElapsedTime() {
		return elapsedTime;
	}

	@JsonSetter("et")
	public void setElapsedTime(String et) {
		elapsedTime = et;
	}

}
