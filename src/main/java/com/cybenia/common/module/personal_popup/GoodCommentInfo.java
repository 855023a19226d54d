/*
 * Process-wide holder for the popup settings that GoodComment.checkPop fills from the server reply
 * and that goGoodComment and GoodCommentNode read to decide timing and counting. It also keeps the
 * GoodComment instance running the current popup so it can be closed later. Fields persist between
 * checkPop calls, so an integer setting absent from a later reply keeps its earlier value, while
 * string settings are overwritten by optString.
 */
package com.cybenia.common.module.personal_popup;

public class GoodCommentInfo {
    /**
     * Minutes after login before the popup appears; 0 means immediately.
     */
    private int display_node;//显示节点
    private String title;//弹窗标题
    /**
     * checkPop fills this from the reply's bg_image key.
     */
    private String content;//弹窗内容
    private String comment_img;//好评系统大图
    private String screenshot_img;//截图系统大图
    private String appraise_url;//跳转url
    /**
     * 0 means unlimited showings; a positive value is the per-day limit GoodComment counts down in
     * preferences.
     */
    private int display_times;//弹窗显示次数
    /**
     * Parsed from the user_id string passed to checkPop.
     */
    private int user_id;//登录后的user_id
    private int is_screenshot;//是否截图
    private String channel;

    /**
     * The GoodComment created by checkPop; its closeGoodComment cancels that instance's delayed
     * popup.
     */
    private GoodComment goodComment;


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GoodCommentInfo goodCommentInfo = null;
    public static GoodCommentInfo getInstance(){
        if(goodCommentInfo==null){
            goodCommentInfo = new GoodCommentInfo();
        }
        return  goodCommentInfo;
    }

    public int getDisplay_node() {
        return display_node;
    }

    public void setDisplay_node(int display_node) {
        this.display_node = display_node;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppraise_url() {
        return appraise_url;
    }

    public void setAppraise_url(String appraise_url) {
        this.appraise_url = appraise_url;
    }

    public int getDisplay_times() {
        return display_times;
    }

    public void setDisplay_times(int display_times) {
        this.display_times = display_times;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_screenshot() {
        return is_screenshot;
    }

    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public GoodComment getGoodComment() {
        return goodComment;
    }

    public void setGoodComment(GoodComment goodComment) {
        this.goodComment = goodComment;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getComment_img() {
        return comment_img;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public String getScreenshot_img() {
        return screenshot_img;
    }

    public void setScreenshot_img(String screenshot_img) {
        this.screenshot_img = screenshot_img;
    }

    /**
     * goodComment is appended through Object's default toString, so the output shows its class and
     * hash rather than its state.
     */
    @Override
    public String toString() {
        return "GoodCommentInfo{" +
                "display_node=" + display_node +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", comment_img='" + comment_img + '\'' +
                ", screenshot_img='" + screenshot_img + '\'' +
                ", appraise_url='" + appraise_url + '\'' +
                ", display_times=" + display_times +
                ", user_id=" + user_id +
                ", is_screenshot=" + is_screenshot +
                ", channel='" + channel + '\'' +
                ", goodComment=" + goodComment +
                '}';
    }
}
