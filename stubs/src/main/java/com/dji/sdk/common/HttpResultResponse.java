// Stand-in for the cloud host.
package com.dji.sdk.common;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HttpResultResponse<T> {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_FAILED = -1;

    private int code;

    private String message;

    private T data;

    public static <T> HttpResultResponse<T> success() {
        return success(null);
    }

    public static <T> HttpResultResponse<T> success(T data) {
        return new HttpResultResponse<>(CODE_SUCCESS, "success", data);
    }

    public static <T> HttpResultResponse<T> error(String message) {
        return new HttpResultResponse<>(CODE_FAILED, message, null);
    }
}
