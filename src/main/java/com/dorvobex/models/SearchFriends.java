/*
 * People returned by a friend search as a JSON array; the nested ResponseModel sets the envelope's
 * payload type.
 */
package com.dorvobex.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class SearchFriends extends ArrayList<Person> {

	@JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

    public static class ResponseModel extends com.dorvobex.models.ResponseModel<SearchFriends> { }
}
