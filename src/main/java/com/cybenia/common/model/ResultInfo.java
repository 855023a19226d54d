package com.cybenia.common.model;

/**
 * @Title: ResultInfo
 * @Description: 统一返回结果包装类
 */
public class ResultInfo {
    /**返回码*/
    public int code = -1;
    /**返回的信息描述*/
    public String msg = "";
    /**返回的数据*/
    public String data;
    /**时间搓*/
    public String time;

    /**
     * code starts at -1 and msg empty, so an unfilled result prints as code=-1.
     */
    @Override
    public String toString() {
        return "ResultInfo [code=" + code + ", msg=" + msg + ", data=" + data + ", time=" + time + "]";
    }
}
