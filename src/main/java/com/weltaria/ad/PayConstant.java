/*
 * Holds the in-app product catalogue as four parallel arrays and the per-store credentials used by
 * the payment managers. A product's position in PayItemIds is the index used to read its title,
 * description and price from the other arrays, so all four must keep the same length and order.
 */
package com.weltaria.ad;

public class PayConstant {

    /**
     * Store product IDs that are looked up by exact string match, and the first match wins; the
     * position found is the shared index into the three arrays below.
     */
    public static final String[] PayItemIds = {
            "com.tetris.removeads",//去广告
            "com.tetris.get1000gold",
            "com.tetris.get6000gold",
            "com.tetris.get12000gold",
            "com.tetris.get25000gold",
            "com.tetrixRedo.removeads",//去广告
            "com.tetrixRedo.1yuan",
            "com.tetrixRedo.6yuan",
            "com.tetrixRedo.12yuan",
            "com.tetrixRedo.18yuan"
    };

    /**
     * Display titles, one per ID at the same index; PayManager passes the title as the product
     * name when it launches a purchase.
     */
    public static final String[] PayItemTitles = {
            "去广告",
            "一元礼包",
            "少量金币",
            "小堆金币",
            "大堆金币",
            "去广告",
            "6元6000金币",
            "3000金币",
            "6800金币",
            "12800金币"
    };

    /**
     * Descriptions for each product, aligned by index with PayItemIds.
     */
    public static final String[] PayItemDescs = {
            "永久去除广告,只购买一次",
            "购买金币1000,赠送1000,只购买一次",
            "购买金币6000,无赠送",
            "购买金币12000,赠送金币1000",
            "购买金币25000,赠送金币5000",
            "永久去除广告,只购买一次",
            "购买6000金币，每周限购一次",
            "购买3000金币",
            "购买6800金币",
            "购买12800金币"
    };

    /**
     * Prices are decimal strings, sent to the store as they are and also parsed to a float for the
     * local order record, so each must stay a parseable number such as "6.00".
     */
    public static final String[] PayItemPrices = {
            "12",//去广告
            "1.00",
            "6.00",
            "12.00",
            "25.00",
            "18.00",
            "6.00", //六元6000金币
            "6.00",
            "12.00",
            "18.00"
    };

    //小米
    public static final String XIAOMI_APPID = "YOUR_XIAOMI_APPID";
    public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APPKEY";
    public static final String XIAOMI_SECRET = "YOUR_XIAOMI_SECRET";

    //阿里
    public static final String Ali_GameID = "YOUR_ALI_GAME_ID";
    public static final String Ali_ApiKey = "";

    //华为
    public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
    /**
     * The Huawei app ID and secret are joined as "id##secret" by PayManager.getPlatKey, and the
     * RSA public key on the next line is handed to the Huawei SDK at init.
     */
    public static final String HUAWEI_APP_SECRET = "YOUR_HUAWEI_APP_SECRET";
    //RSA公钥
    public static final String HUAWEI_PAY_RSA_PUBLIC = "YOUR_HUAWEI_PAY_RSA_PUBLIC_KEY";

    //安智
    public static final String AnZhi_Key = "";
    public static final String AnZhi_SECRET = "";

    public static final String PINGPP_APP_ID = "YOUR_PINGPP_APP_ID";

    //金立
    public static final String JINLI_API_KEY = "YOUR_JINLI_API_KEY";
    public static final String JINLI_PRIVATE_KEY = "YOUR_JINLI_PRIVATE_KEY";

    //魅族
    public static final String MEIZU_ID = "YOUR_MEIZU_ID";
    public static final String MEIZU_KEY = "YOUR_MEIZU_KEY";
    public static final String MEIZU_SECRET = "YOUR_MEIZU_SECRET";

    //VIVO
    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";
    public static final String VIVO_CP_ID = "YOUR_VIVO_CP_ID";
    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";

    // OPPO
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";

    // 酷派
    public static final String CoolPad_APP_ID = "YOUR_COOLPAD_APP_ID";
    public static final String CoolPad_App_Key = "YOUR_COOLPAD_APP_KEY";
    public static final String CoolPad_Pay_Key = "YOUR_COOLPAD_PAY_KEY";

    // 搜狗游戏
    // 密钥编号
    public static final String SOGO_KEY_ID = "XXXXXX";
}
