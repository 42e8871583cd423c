/*
 * Unchecked exception that sorts a fetch failure into CONTENT, HTTP or OTHER and carries an error
 * code and message with it. It is built either from explicit values or by wrapping another
 * throwable, whose class picks the branch that fills the fields.
 */
package com.android.emit.data.fetcher;

import retrofit2.HttpException;

public class FetcherException extends RuntimeException {

  public enum TYPE {
    CONTENT, HTTP, OTHER
  }

  /**
   * Code used by the OTHER branch, where the wrapped throwable has no status code.
   */
  public static final int NO_ERROR_CODE = -1;

  private final TYPE type;

  private final int errorCode;

  private final String errorMessage;

  private final Throwable originError;

  /**
   * The no-argument superclass constructor runs in both constructors, so getMessage() is null; the
   * text lives in getErrorMessage().
   */
  public FetcherException(TYPE type, int errorCode, String errorMessage) {
    this.type = type;
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
    originError = null;
  }

  public FetcherException(Throwable originError) {
    // Wrapping another FetcherException copies its code, message and origin but always reports
    // CONTENT, whatever its own type was.
    if (originError instanceof FetcherException) {
      type = TYPE.CONTENT;
      errorCode = ((FetcherException) originError).errorCode;
      errorMessage = ((FetcherException) originError).errorMessage;
      this.originError = ((FetcherException) originError).originError;
    } else if (originError instanceof HttpException) {
      type = TYPE.HTTP;
      errorCode = ((HttpException) originError).code();
      errorMessage = ((HttpException) originError).message();
      this.originError = originError;
    } else {
      type = TYPE.OTHER;
      errorCode = NO_ERROR_CODE;
      errorMessage = originError.getMessage();
      this.originError = originError;
    }
  }

  public TYPE getType() {
    return type;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public Throwable getOriginError() {
    return originError;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // type is null only when the first constructor was given null, and then it prints as OTHER.
    // Example: a wrapped HTTP 404 gives "HTTP Exception! errCode: 404, errMessage: ...".
    if (type != null) {
      builder.append(type.name());
    } else {
      builder.append(TYPE.OTHER.name());
    }
    return builder.append(" Exception! errCode: ").append(errorCode)
        .append(", errMessage: ").append(errorMessage).toString();
  }
}
