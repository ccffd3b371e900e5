/*
 * Notifications parsed from a JSON array; the nested ResponseModel fixes the envelope's payload
 * type to this list.
 */
package com.dorvobex.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class NotificationsGet extends ArrayList<Notification> {

	@JsonAnySetter
    public void ignoredField(String propertyName, Object value) { }

	public static class ResponseModel extends com.dorvobex.models.ResponseModel<NotificationsGet> { }

}
