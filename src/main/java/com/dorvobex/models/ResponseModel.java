package com.dorvobex.models;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * Response envelope: "response" holds the payload, "error" the error and "et" the elapsed time.
 * Any absent key leaves its field null. Subclasses fix T so Jackson can resolve the payload type.
 */
public abstract class ResponseModel<T> {

	private Error errorModel;

	public Error getErrorModel() {
		return errorModel;
	}

	@JsonSetter("error")
	public void setErrorModel(Error value) {
		this.errorModel = value;
	}

	private T successModel;

	public T getSuccessModel() {
		return successModel;
	}

	@JsonSetter("response")
	public void setSuccessModel(T value) {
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
