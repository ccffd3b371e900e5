/*
 * Runs API calls off the main thread and reports each outcome to one result callback, followed by
 * onComplete. makeRequest starts a RemoteCallTask. Its doInBackground checks connectivity and
 * builds a URL from the build's api base, the request's method name, the current time zone and the
 * API version. It then sends a GET or a POST, chosen by the request's HTTP method. A POST goes out
 * as a plain body unless the request carries string or byte parts, in which case a multipart
 * entity is built. Timeouts and I/O errors become fixed Http.Response values instead of
 * exceptions, and onPostExecute hands the ApiResponse (null when offline) to dispatch.
 */
package com.dorvobex.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dorvobex.env.Build;
import com.dorvobex.models.ResponseModel;
import com.dorvobex.util.Pair;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The thing responsible for actually making calls to the DorvoBex api. It's a wrapper around {@link Http} as well as
 * the background thread it uses for services.  It takes in an ApiRequest, runs an AsyncTask to make the request, and
 * notifies the listener with an ApiResponse.
 */
public class ApiGateway
{
  private static final String TAG = ApiGateway.class.getName();

  /**
   * Used only to reach the connectivity service before each call.
   */
  private Context context;
  /**
   * Read on each URL build rather than stored, so the zone comes from the provider at request
   * time.
   */
  protected Provider<TimeZone> timeZoneProvider;
  private Build build;

  @Inject
  public ApiGateway(final Context context, final Provider<TimeZone> timeZoneProvider,
      final Build build)
  {
    this.context = context;
    this.timeZoneProvider = timeZoneProvider;
    this.build = build;
  }

  /**
   * The returned task is already executing. The result arrives later through listener, not through
   * the return value, and each call gets its own task.
   */
  public RemoteCallTask makeRequest(final ApiRequest apiRequest, final ApiResponseCallbacks listener)
  {
    Log.i(TAG, apiRequest.toString());
    RemoteCallTask task = new RemoteCallTask(listener);
    task.execute(apiRequest);
    return task;
  }

  
  /**
   * An inner class so each task can use the gateway's connectivity check, HTTP helpers and
   * dispatch. Each instance holds the callbacks for one request.
   */
  public class RemoteCallTask extends AsyncTask<ApiRequest, Void, ApiResponse>
  {

    private final ApiResponseCallbacks responseCallbacks;

    public RemoteCallTask(final ApiResponseCallbacks responseCallbacks)
    {
      this.responseCallbacks = responseCallbacks;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected ApiResponse doInBackground(final ApiRequest... apiRequests)
    {
      // Stays null when no network is active; dispatch reads null as no connectivity, so no HTTP
      // call is attempted then.
      ApiResponse apiResponse = null;
      if(isNetworkAvailable())
      {
        // Only the first request given to execute is used; makeRequest always passes exactly one.
        ApiRequest apiRequest = apiRequests[0];
        Http.Response response = makeHttpRequest(apiRequest);
        // The request's response class is passed on so ApiResponse can parse a 2xx body into the
        // type the callbacks expect.
        apiResponse = new ApiResponse(response.getStatusCode(), response.getResponseBody(), response.getHeaders(),
                                                  apiRequest.getResponseClass());
      }

      return apiResponse;
    }

    @Override
    protected void onPostExecute(final ApiResponse apiResponse)
    {
      // AsyncTask runs this on the main thread after doInBackground, so every callback fires
      // there.
      dispatch(apiResponse, responseCallbacks);
    }
  }

  /**
   * Calls one outcome callback, then onComplete. The checks run in order: a null response means no
   * connectivity; status code 2 means timeout; a 2xx code goes to onError if the payload has an
   * error model, else onSuccess; anything else goes to onFailure. For example, a 404 reaches
   * onFailure, and a 200 whose parsed payload carries an error model reaches onError.
   */
  @SuppressWarnings({"unchecked"})
  protected <T extends ResponseModel<?>> void dispatch(final ApiResponse<T> apiResponse,
      final ApiResponseCallbacks<T> responseCallbacks)
  {
    if(apiResponse == null)
    {
      responseCallbacks.onNoConnectivity();
    }
    else if(apiResponse.isTimeout())
    {
      responseCallbacks.onTimeout();
    }
    else if(apiResponse.isSuccess())
    {
      // The payload is read here only for 2xx codes. A failed parse in ApiResponse sets the code
      // to 3, so that response goes to onFailure and never reaches this check.
      if(apiResponse.isApiError())
      {
        responseCallbacks.onError(apiResponse);
      }
      else
      {
        responseCallbacks.onSuccess(apiResponse);
      }
    }
    else
    {
      responseCallbacks.onFailure(apiResponse);
    }

    // Reached after every branch, including no connectivity and timeout.
    responseCallbacks.onComplete();
  }

  /**
   * Example: with method dorvobex.checkin.list and zone America/New_York, this gives the api base
   * followed by ?method=dorvobex.checkin.list&tz=America/New_York&ver=20110804.
   */
  private String constructUrl(final ApiRequest apiRequest)
  {
    return build.getApi() + "?method=" + apiRequest.getApiMethodName() + "&tz=" + timeZoneProvider.get().getID()
                + "&ver=" + ApiRequest.API_VERSION;
  }

  /**
   * Handled failures become fixed responses: connect and socket timeouts give
   * Http.Response.TIMEOUT, and other I/O errors give Http.Response.ERROR. A bad URI, or an HTTP
   * method other than GET or POST, throws an unchecked exception out of the background task.
   */
  private Http.Response makeHttpRequest(final ApiRequest apiRequest)
  {
    Http.Response response;
    try
    {
      String method = apiRequest.getHttpMethod();
      if("GET".equals(method))
      {
        response = new Http().get(constructUrl(apiRequest), apiRequest.getHeaders());
      }
      else if("POST".equals(method))
      {
        response = doPost(apiRequest);
      }
      else
      {
        throw new UnsupportedOperationException("Unsupported HTTP method: " + method);
      }
    }
    catch(ConnectTimeoutException e)
    {
      Log.i(TAG, "timed out making request", e);
      response = Http.Response.TIMEOUT;
    }
    catch(SocketTimeoutException e)
    {
      Log.i(TAG, "timed out making request", e);
      response = Http.Response.TIMEOUT;
    }
    catch(IOException e)
    {
      Log.i(TAG, "error making request", e);
      response = Http.Response.ERROR;
    }
    catch(URISyntaxException e)
    {
      throw new RuntimeException("error making request", e);
    }
    return response;
  }
  
  private boolean isNetworkAvailable()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Any non-null active network counts as available.
    return connectivityManager.getActiveNetworkInfo() != null;
  }

  private Http.Response doPost(final ApiRequest apiRequest) throws IOException, URISyntaxException
  {
    Map<String, String> stringParts = apiRequest.getStringParts();
    Map<String, Pair<String, byte[]>> byteParts = apiRequest.getByteParts();
    // With both part maps empty, the request's getPostBody text is posted. Once either map has an
    // entry, getPostBody is not used and the parts go as multipart instead.
    return (stringParts.isEmpty() && byteParts.isEmpty()
                ? new Http().post(constructUrl(apiRequest), apiRequest.getHeaders(), apiRequest.getPostBody())
                : doMultiPartPost(apiRequest, stringParts, byteParts));
  }

  private Http.Response doMultiPartPost(final ApiRequest apiRequest, final Map<String, String> stringParts,
      final Map<String, Pair<String, byte[]>> byteParts) throws IOException, URISyntaxException
  {
    // String parts are added first, then byte parts, each under its map key. A byte part's Pair
    // holds the file name in a and the bytes in b, and ByteArrayBody takes them as bytes first,
    // then name.
    MultipartEntity entity = new MultipartEntity();
    for(String key : stringParts.keySet())
    {
      entity.addPart(key, new StringBody(stringParts.get(key)));
    }

    for(String key : byteParts.keySet())
    {
      Pair<String, byte[]> filenameAndBytes = byteParts.get(key);
      entity.addPart(key, new ByteArrayBody(filenameAndBytes.b, filenameAndBytes.a));
    }
    return new Http().post(constructUrl(apiRequest), apiRequest.getHeaders(), entity);
  }
}
