/*
 * Fetches a window of notifications, answered as NotificationsGet.ResponseModel. Unlike the other
 * list requests shown, the caller sets both the start and the number of rows.
 */
package com.dorvobex.api;

import com.dorvobex.models.NotificationsGet;

public class NotificationsGetApiRequest extends AuthenticatedApiRequest<NotificationsGet.ResponseModel> {
    private int start;
    private int rows;

    /**
     * Both values are stored as given, so start 40 with rows 20 asks for the window that begins at
     * 40 and holds 20 rows.
     */
    public NotificationsGetApiRequest(String cookie, int start, int rows, String deviceId) {
        super(cookie, deviceId);
        this.start = start;
        this.rows = rows;
    }

    @Override
    public String getPostBody() {
        return new PostParams()
                .add("start", start)
                .add("rows", rows)
                .toString();
    }

    @Override
    public Class getResponseClass() {
        return NotificationsGet.ResponseModel.class;
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.notifications.get";
    }

}
