/*
 * Response body in which the code, not the HTTP status, tells success (0) from failure.
 */
package com.garralin.ue.common.data.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.http.ResponseEntity;

/**
 * 通用响应，code为0表示成功
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseResponse {

    public static final int SUCCESS = 0;

    public static final int ERROR = -1;

    private int code;

    private String message;

    public static ResponseEntity<BaseResponse> ok() {
        return ResponseEntity.ok(new BaseResponse(SUCCESS, "success"));
    }

    public static ResponseEntity<BaseResponse> error(String message) {
        return error(message, ERROR);
    }

    public static ResponseEntity<BaseResponse> error(String message, int code) {
        // Errors are still sent with HTTP 200, so callers must read the code; error(message) gives
        // -1.
        return ResponseEntity.ok(new BaseResponse(code, message));
    }
}
