/*
 * Posts the device id to "dorvobex.server.vars" and reads ServerVars.ResponseModel. It extends
 * ApiRequest directly, so no user cookie is involved.
 */
package com.dorvobex.api;

import com.dorvobex.models.ServerVars;

public class ServerVarsApiRequest extends ApiRequest<ServerVars.ResponseModel> {

    public ServerVarsApiRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public Class<ServerVars.ResponseModel> getResponseClass() {
        return ServerVars.ResponseModel.class;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public String getApiMethodName() {
        return "dorvobex.server.vars";
    }

    @Override
    public String getPostBody() {
        // The device id goes in the body as deviceid, read from the base class through
        // getDeviceId.
        return new PostParams()
                .add("deviceid", getDeviceId())
                .toString();
    }
}
