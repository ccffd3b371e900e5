package com.dorvobex.api;

import com.dorvobex.models.ResponseModel;

/**
 * Callback interface for receiving an api response after making a request.
 */
public interface ApiResponseCallbacks<T extends ResponseModel<?>>
{
  void onSuccess(ApiResponse<T> apiResponse);

  void onTimeout();

  void onFailure(ApiResponse<T> apiResponse);

  /**
   * Called after whichever other callback fired, for every dispatched response.
   */
  void onComplete();

  void onNoConnectivity();

  void onError(ApiResponse<T> apiResponse);
}
