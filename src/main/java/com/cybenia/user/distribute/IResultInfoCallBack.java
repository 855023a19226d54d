/*
 * Single-method callback that receives the ResultInfo of a third-party operation.
 */
package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

public interface IResultInfoCallBack {
    void onResult(ResultInfo resultInfo);
}
