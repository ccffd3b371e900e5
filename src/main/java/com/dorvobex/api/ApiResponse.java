/*
 * Wraps one HTTP result: the status code, the raw body, the headers copied into a name-to-value
 * map and, for 2xx codes, a payload parsed from the JSON body into the request's response class.
 * Parsing happens once, in the constructor. A parse failure is reported to Flurry, leaves the
 * payload null and replaces the status code with 3, so later checks treat the response as
 * unsuccessful. ApiGateway's dispatch uses isTimeout, isSuccess and isApiError to pick a callback.
 */
package com.dorvobex.api;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.inject.internal.Maps;
import com.dorvobex.models.ResponseModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A generic response for an API call. Holds the HTTP result of the call and, on success, the payload deserialized
 * from the response body.
 */
public class ApiResponse<T extends ResponseModel<?>>
{
  /**
   * One mapper shared by every response.
   */
  public static ObjectMapper MAPPER = new ObjectMapper();
  private int httpResponseCode;
  private final String responseBody;
  private Map<String, String> headers = Maps.newHashMap();
  private Class<T> clazz;
  private T payload;

  public ApiResponse(final int httpResponseCode, final String responseBody, final Header[] apacheHeaders,
      final Class<T> clazz)
  {
    this.httpResponseCode = httpResponseCode;
    this.responseBody = responseBody;
    this.clazz = clazz;
    // Headers are copied before the success check. The payload is built only for 2xx codes, so any
    // other response keeps a null payload.
    convert(apacheHeaders);
    if(isSuccess())
    {
      this.payload = buildPayload(responseBody);
    }
  }

  private void convert(final Header[] apacheHeaders)
  {
    if(apacheHeaders != null)
    {
      for(Header header : apacheHeaders)
      {
        // A repeated header name keeps only its last value, since put replaces the earlier one. A
        // null array leaves the map empty.
        headers.put(header.getName(), header.getValue());
      }
    }
  }

  public int getResponseCode()
  {
    return httpResponseCode;
  }

  public T getPayload()
  {
    return payload;
  }


  private T buildPayload(final String responseBody)
  {
    T model;
    try
    {
      model = MAPPER.readValue(responseBody, clazz);
    }
    catch(IOException e)
    {
      // Moving the code outside 200–299 makes isSuccess false, so dispatch sends this response to
      // onFailure instead of reading the null payload.
      httpResponseCode = 3;
      FlurryAgent.onError("json.parse.failure", e.toString(), clazz.getName());
      Log.i(ApiResponse.class.getName(), "Error deserializing " + clazz.getName(), e);
      model = null;
    }
    return model;
  }


  public String getResponseBody()
  {
    return responseBody;
  }
  
  

  public boolean isSuccess()
  {
    return httpResponseCode >= 200 && httpResponseCode < 300;    
  }

  public boolean isTimeout()
  {
    return httpResponseCode == 2;
  }

  public boolean isUnauthorized()
  {
    return httpResponseCode == HttpStatus.SC_UNAUTHORIZED;
  }

  public boolean isApiError()
  {
    return payload.getErrorModel() != null;
  }

  public Map<String, String> getHeaders()
  {
    return headers;
  }

  @Override
  public String toString()
  {
    return "ApiResponse{" +
                "httpResponseCode=" + httpResponseCode +
                ", responseBody='" + responseBody + '\'' +
                ", headers=" + (headers == null ? null : Arrays.asList(headers)) +
                '}';
  }
}
