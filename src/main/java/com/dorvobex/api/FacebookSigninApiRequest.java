/*
 * Signs in with Facebook account details under dorvobex.facebook.signin. It extends ApiRequest
 * directly, so it takes no auth token and names its own HTTP method.
 */
package com.dorvobex.api;

import com.dorvobex.user.User;

public class FacebookSigninApiRequest extends ApiRequest<User.Response>
{
  private String email;
  private String firstName;
  private String lastName;
  private String accessToken;
  private String accountId;

  public FacebookSigninApiRequest(final String email, final String firstName, final String lastName,
      final String accessToken, final String accountId, String deviceId)
  {
    super(deviceId);
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.accessToken = accessToken;
    this.accountId = accountId;
  }

  @Override
  public Class getResponseClass()
  {
    return User.Response.class;
  }

  @Override
  public String getHttpMethod()
  {
    // POST sends ApiGateway down doPost, which posts getPostBody as the body unless entries were
    // put into the part maps.
    return "POST";
  }

  @Override
  public String getApiMethodName()
  {
    return "dorvobex.facebook.signin";
  }

  @Override
  public String getPostBody()
  {
    // Fields map to the body names email, firstname, lastname, access_token and account_id.
    return new PostParams().add("email", email).add("firstname", firstName).add("lastname", lastName)
                              .add("access_token", accessToken).add("account_id", accountId).toString();
  }
}
