/*
 * A network listener whose three callbacks do nothing but write one debug log line each. It is
 * shared through a single static instance.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import android.util.Log;

import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener;
import com.garrovo.ccpp3dssdk.samplesdk.networking.AbstractNetworkRequest;

public class NullNetworkListener extends AbstractNetworkRequest implements GenericNetworkListener {

  /**
   * Created eagerly; the field is public and not final, so any code can replace it.
   */
  static public NullNetworkListener instance = new NullNetworkListener();

  @Override
  public void onResponse(Object response) {
    Log.d("NullNetworkListener", "onResponse");
  }

  @Override
  public void onFailure(String error) {
    Log.d("NullNetworkListener", "onFailure");
  }

  @Override
  public void onErrorResponse(String error) {
    Log.d("NullNetworkListener", "onErrorResponse");
  }
}
