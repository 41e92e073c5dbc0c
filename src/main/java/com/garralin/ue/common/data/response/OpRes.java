/*
 * Service-level result: error text, payload and a success flag, with no HTTP wrapping.
 */
package com.garralin.ue.common.data.response;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 操作结果：失败描述、数据、是否成功
 */
@Data
@AllArgsConstructor
public class OpRes<T> {

    private String errorDesc;

    private T data;

    private boolean opRes;
}
