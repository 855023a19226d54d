package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

/**
 * Callback that gets a ResultInfo together with a second callback that the receiver invokes once
 * its own follow-up is done.
 */
public interface IResultInfoWithCallback {
    void onResultReceived(ResultInfo obj, IResultInfoCallBack finishCallBack);
}
