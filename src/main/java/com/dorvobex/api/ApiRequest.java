/*
 * Base for every API call. A subclass names the API method, HTTP method, post body and response
 * class; this class supplies shared headers and optional multipart parts that ApiGateway reads
 * when sending. Each request carries three headers: an auth value built from a fixed hex
 * timestamp, the device id, the API method name and a seed; a form content type; and a User-Agent
 * with the app version and Android SDK level.
 */
package com.dorvobex.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.inject.internal.Maps;
import com.dorvobex.DorvoBexApplication;
import com.dorvobex.models.ResponseModel;
import com.dorvobex.util.Pair;
import com.dorvobex.util.Strings;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest<T extends ResponseModel<?>>
{
  public static final String API_VERSION = "20110804";
  protected final String deviceId;
  /**
   * getStringParts and getByteParts return these maps themselves. Entries a caller puts into them
   * make ApiGateway send multipart instead of getPostBody.
   */
  private final Map<String, String> stringParts = Maps.newHashMap();
  private final Map<String, Pair<String, byte[]>> byteParts = Maps.newHashMap();

  public static final String SEED = "YOUR_API_SEED";
  public static final String timestampAsHex = "41D377A3AD8D2913";

  public ApiRequest(String deviceId)
  {
    this.deviceId = deviceId;
  }

  public Map<String, String> getParameters()
  {
    // Gives a new empty map on each call unless a subclass overrides it.
    return Maps.newHashMap();
  }

  public abstract String getHttpMethod();

  public Map<String, String> getHeaders()
  {
    HashMap<String, String> headers = Maps.newHashMap();
    headers.put("Dorvobex-Auth", generateAuthHeader());
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    // getVersionName may return null, and string concatenation then yields DorvoBex/null.
    headers.put("User-Agent", "DorvoBex/" + getVersionName() + " (" + "0000" + ") Droid Android/" + Build.VERSION.SDK_INT);
    return headers;
  }

  /**
   * Looks up the version name of the app's own package; NameNotFoundException is swallowed and the
   * method returns null.
   */
  private String getVersionName() {
    String s = null;
    try {
      Context context = DorvoBexApplication.getAppContext();
      // A ComponentName built from a Context takes that context's package name, so the lookup is
      // for the app package whatever subclass this is.
      ComponentName comp = new ComponentName(context, getClass());
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
      s = pinfo.versionName;
    }
    catch (PackageManager.NameNotFoundException e) {}

    return s;
  }

  /**
   * Joins three pieces with hyphens: the timestamp, the Strings.md5 digest of timestamp + deviceId
   * + API method name + SEED, and the device id. Because the method name is hashed, the same
   * device gets a different digest for each API method.
   */
  private String generateAuthHeader()
  {
    String hexString = Strings.md5(timestampAsHex + deviceId + getApiMethodName() + SEED);
    return timestampAsHex + "-" + hexString + "-" + deviceId;
  }


  public Map<String, String> getStringParts()
  {
    return stringParts;
  }

  public Map<String, Pair<String, byte[]>> getByteParts()
  {
    return byteParts;
  }

  public abstract String getApiMethodName();

  public abstract String getPostBody();

  public abstract Class<T> getResponseClass();

  @Override
  public boolean equals(final Object o)
  {
    if(this == o)
    {
      return true;
    }
    if(!(o instanceof ApiRequest))
    {
      return false;
    }

    ApiRequest that = (ApiRequest) o;

    // Compares only the two part maps and the device id; subclass fields and the API method name
    // take no part.
    return (byteParts != null ? byteParts.equals(that.byteParts) : that.byteParts == null)
                && (deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null)
                && (stringParts != null ? stringParts.equals(that.stringParts) : that.stringParts == null);
  }

  @Override
  public int hashCode()
  {
    // Uses the same three fields as equals, so requests that compare equal hash alike.
    int result = (stringParts != null ? stringParts.hashCode() : 0);
    result = 31 * result + (byteParts != null ? byteParts.hashCode() : 0);
    result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
    return result;
  }

  public String getDeviceId()
  {
    return deviceId;
  }
}
