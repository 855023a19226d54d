/*
 * SDK-wide constants: a config file name, the SDK version string, a local switch path, the assets
 * resource folder prefix, and a set of base URLs. Most of the URLs are opaque strings and one is
 * plain. Apart from the two final fields, each field is a public static that any code can reassign
 * at runtime.
 */
package com.cybenia.sdk;

public class Constants {

    private static String configFileName = "aldsdkconf.ini";
    /**
     * Not final, so the value read elsewhere can differ from this initializer if code reassigns
     * it.
     */
    public static String SDK_Version = "2.0.1";//当前SDK版本
    public static final String LOCAL_SWITCH_CIPHER = "/debugAld";
    /**
     * Ends in a slash, so a file name can be appended directly, e.g. ald_res/ followed by the
     * name.
     */
    public static final String ASSETS_RES_PATH ="ald_res/";

    /**
     * Holds exactly the same string as BASIC_ALD_API_URL below.
     */
    public static String BASIC_API_URL_VIETNAM = "c8Lglel7CnLjPtJmjf7f9LRg4xHIEuN7wTY24iIyj7QuMM56CIaEpU4XOoQZCYuphZ36AcxOROGx0/QakSibtUk=Jy1xoIFh66i68kSN";
    public static String BASIC_Test_API_URL = "daPCcnU4sCMSRY2M0PRZftXSJxeFTU+o8JwCqVAhDOK3hcmnSx8WtjLQY8T3NxlNsnte6sDVFb3Ro/cByhm36+mo2/M=xh2ou6kOSGbqiorp";
    public static String BASIC_WEB_PAY_URL = "EKfvRVEDbX4T66J9ySG71KsDSd86+5N4rbhSMG/Sj2bY+fbMkXHmKFjfx5r/jMVTllGZSRzBCi1E85udFWNAHA5hS4nzDKoZTXScokzh9ZCEKCzr";
    public static String BASIC_GAMECENTER_URL = "Nd4VbpcmijRRiNnqpi9n8FMIMNkV3/TDw9HAW/sLrhmYG/4wGbgowcfMTnv5e+l4INMHl6gBO6Nu4B6wFx5Bbz4uE2LO";
    public static String CUSTOMER_SERVICE_URL = "mGlkB3J4Zch8NqTZer2RGuZ9LGDBLUhN0QvPQtKygeUvQT5QjHs2gQM3XqqqmXFf8Pn6oUDBMair3J6TVg1nkoXBCAIh4uSgIH4XcK39";

    /*接口加密*/
    public static String BASIC_ALD_API_URL = "c8Lglel7CnLjPtJmjf7f9LRg4xHIEuN7wTY24iIyj7QuMM56CIaEpU4XOoQZCYuphZ36AcxOROGx0/QakSibtUk=Jy1xoIFh66i68kSN";
    /*接口加密*/
    public static String BASIC_LEFUN_API_URL = "LtmiCilbPTiELvGC8KzYqKz/0gN2IZbdbVUdM7Eidy/BInp/W0LTF68ijao19XGEDHpncZnwF415Zl/xda+C07GqHgiPYLVXmJk5PBNm";
    public static String BASE_ALD_WX_API_URL = "https://collect.tracker.example/api/v2/collect/track";
}
