/*
 * Represents a 3-D Secure error as a throwable that carries a code, a description and a detail. It
 * is built either by the static factories for fixed codes or by parsing an error message's JSON
 * with init(packet). type defaults to runtimeError and shouldSendErrorReq to false. The two
 * toXxxAndShouldSendReq methods set both in place and return the same object for chaining. The
 * event converts to the SDK's RuntimeErrorEvent or ProtocolErrorEvent for reporting.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import android.util.Log;

import com.garrovo.ccpp3dssdk.samplesdk.ErrorMessage;
import com.garrovo.ccpp3dssdk.samplesdk.ProtocolErrorEvent;
import com.garrovo.ccpp3dssdk.samplesdk.RuntimeErrorEvent;
import com.chilkatsoft.CkJsonObject;

/**
 * Extends Error, so it can be thrown without a throws clause, although init(packet) still declares
 * it.
 */
public class ErrorEvent extends Error {

  private String errorCode;
  private String errorDescription;
  private String errorDetail;
  private Boolean shouldSendErrorReq = false;

  /**
   * Holds the ErrorType text rather than the enum, so setType accepts any string.
   */
  private String type = ErrorType.runtimeError.toString();

  /**
   * Sets the three texts, clears shouldSendErrorReq and returns this, so each factory fits in one
   * return. type keeps its current value.
   */
  private ErrorEvent init(String code, String description, String detail) {
    this.errorCode = code;
    this.errorDescription = description;
    this.errorDetail = detail;
    this.shouldSendErrorReq = false;

    return this;
  }

  /**
   * Each factory creates a new instance, so a caller can mark one, for example as a protocol
   * error, without affecting events made by other calls.
   */
  static public ErrorEvent e101() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "101",
      "Message Received Invalid",
      "One of the following: 1.Message is not AReq, ARes, CReq, CRes, PReq, PRes, RReq, or RRes 2.Valid Message Type is sent to or from an inappropriate component (such as AReq message being sent to the 3DS Server) 3.Message not recognised."
    );
  }

  static public ErrorEvent e102() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "102",
      "Message Version Number Not Supported",
      "Message Version Number received is not valid for the receiving component."
    );
  }

  static public ErrorEvent e201() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "201",
      "Required Data Element Missing",
      "A message element required as defined in Table A.1 is missing from the message."
    );
  }

  static public ErrorEvent e202() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "202",
      "Critical Message Extension Not Recognised",
      "Critical message extension not recognised."
    );
  }

  static public ErrorEvent e203() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "203",
      "Format of one or more Data Elements is Invalid according to the Specification",
      "Data element not in the required format or value is invalid as defined in Table A.1, or Message Version Number does not match the value set by the 3DS Server in the AReq message, or Data element is present in a message where the conditional inclusion does not apply."
    );
  }

  static public ErrorEvent e301() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "301",
      "Transaction ID Not Recognised",
      "TTransaction ID received is not valid for the receiving component."
    );
  }

  static public ErrorEvent e302() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "302",
      "Data Decryption Failure",
      "Data could not be decrypted by the receiving system due to technical or other reason."
    );
  }

  static public ErrorEvent e402() {
    ErrorEvent errorEvent = new ErrorEvent();
    return errorEvent.init(
      "402",
      "Transaction Timed Out",
      "Transaction timed-out."
    );
  }

  /**
   * Fills this object from a JSON error packet. Unparseable text throws a new 101 event, and a
   * missing or empty errorCode or errorDescription throws a new 201 event; by then the three
   * fields on this instance are already overwritten. errorDetail may stay null.
   */
  public void init(String packet) throws ErrorEvent {

    CkJsonObject json = new CkJsonObject();
    boolean success = json.Load(packet);
    if (!success) {
      throw e101();
    }

    this.errorCode = json.stringOf("errorCode");
    this.errorDescription = json.stringOf("errorDescription");
    this.errorDetail = json.stringOf("errorDetail");

    if (this.errorCode == null || this.errorCode.isEmpty() || this.errorDescription == null || this.errorDescription.isEmpty()) {
      Log.d("ErrorEvent", "ErrorEvent 13");
      throw e201();
    }

    // Passing the values through the private init again also resets shouldSendErrorReq to false.
    init(this.errorCode, this.errorDescription, this.errorDetail);
  }

  /**
   * Carries only the code and description; the detail is not passed on.
   */
  public RuntimeErrorEvent toRuntimeErrorEvent() {
    return new RuntimeErrorEvent(this.errorCode, this.errorDescription);
  }

  /**
   * Builds an ErrorMessage from the transaction ID and all three texts, then wraps it with the
   * same ID.
   */
  public ProtocolErrorEvent toProtocolErrorEvent(String transactionId) {
    ErrorMessage message = new ErrorMessage(
      transactionId, this.errorCode, this.errorDescription, this.errorDetail
    );
    return new ProtocolErrorEvent(transactionId, message);
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorDescription() {
    return this.errorDescription;
  }

  public void setErrorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
  }

  public String getErrorDetail() {
    return errorDetail;
  }

  public void setErrorDetail(String errorDetail) {
    this.errorDetail = errorDetail;
  }

  public Boolean getShouldSendErrorReq() {
    return shouldSendErrorReq;
  }

  public void setShouldSendErrorReq(Boolean shouldSendErrorReq) {
    this.shouldSendErrorReq = shouldSendErrorReq;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Changes and returns this instance, not a copy, allowing chains such as
   * ErrorEvent.e203().toProtocolErrorAndShouldSendReq().
   */
  public ErrorEvent toProtocolErrorAndShouldSendReq() {
    this.shouldSendErrorReq = true;
    this.type = ErrorType.protocolError.toString();
    return this;
  }

  public ErrorEvent toRuntimeErrorAndShouldSendReq() {
    this.shouldSendErrorReq = true;
    this.type = ErrorType.runtimeError.toString();
    return this;
  }

  /**
   * toString gives the text passed to each constant, which equals its name; that text is what the
   * type field stores.
   */
  public enum ErrorType {
    protocolError("protocolError"),
    runtimeError("runtimeError");

    private final String text;

    ErrorType(final String text) {
      this.text = text;
    }

    @Override
    public String toString() {
      return text;
    }
  }

}
