/*
 * Successful response that adds a data payload to code 0 and message success.
 */
package com.garralin.ue.common.data.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.http.ResponseEntity;

/**
 * 带数据的通用响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ObjectResponse extends BaseResponse {

    private Object data;

    public static ResponseEntity<BaseResponse> ok(Object data) {
        ObjectResponse response = new ObjectResponse();
        response.setCode(SUCCESS);
        response.setMessage("success");
        response.setData(data);
        // The return type is BaseResponse, matching the ok and error methods of the parent.
        return ResponseEntity.ok(response);
    }
}
