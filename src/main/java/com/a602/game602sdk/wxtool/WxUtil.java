/*
 * WeChat OpenSDK wrapper: registers the app, starts the OAuth login and web-page sharing, and on a
 * successful login exchanges the code for the user info, which is sent to the server for binding.
 */
package com.a602.game602sdk.wxtool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.wxtool.initer.WxResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class WxUtil implements IWXAPIEventHandler {
    /**
     * Created on the first getIntence call; the synchronized block with a second null check stops
     * two threads from each making one.
     */
    private static WxUtil wxUtil;
    /**
     * Stays null until inIntWx finds a WX_APP_ID, and wxLogin and wxShear test it before use.
     */
    private IWXAPI api;
    /**
     * Set by inIntWx and used later for strings, meta-data and the bind request.
     */
    private Activity activity;

    public static WxUtil getIntence() {
        if (wxUtil == null) {
            synchronized (WxUtil.class) {
                if (wxUtil == null) {
                    wxUtil = new WxUtil();
                }
            }
        }
        return wxUtil;
    }

    /**
     * Must run before login, sharing or handleIntent; an empty or missing WX_APP_ID leaves api
     * null.
     */
    public void inIntWx(Activity activity) {
        this.activity = activity;
        String appId = CommonUtils.getMetaString(activity, "WX_APP_ID");
        if (!TextUtils.isEmpty(appId)) {
            // The third argument true turns on the OpenSDK's app signature check.
            api = WXAPIFactory.createWXAPI(activity, appId, true);
            api.registerApp(appId);
        }
    }

    public void wxLogin() {
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo makes the returned code usable for the user info request made in
            // onResp.
            req.scope = "snsapi_userinfo";
            api.sendReq(req);
        } else {
            // Covers both a missing WeChat install and an api never created.
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdwx"));
        }
    }

    public void wxShear(String title, String desc, String url, String thumbImage) {
        if (api == null) {
            return;
        }
        final WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = desc;
        // A fetch error or an image that does not decode leaves the message without a thumbnail; a
        // decoded image is scaled to 120x120 px whatever its aspect ratio.
        NetServer.getImageFileStream(thumbImage, new Object(), new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                try (InputStream in = (InputStream) object) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
                    }
                } catch (IOException e) {
                }
            }

            @Override
            public void onError(String errorCode, String message) {
            }

            @Override
            public void onLockOpen() {
            }
        }, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the page to a chat rather than other scenes.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void handleIntent(Intent intent) {
        // WeChat's reply intent goes to the OpenSDK, which then calls onReq or onResp on this
        // object.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful login reply with a code continues; share replies, cancels, denials and
        // empty codes return silently.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK
                || TextUtils.isEmpty(((SendAuth.Resp) baseResp).code)) {
            return;
        }
        // The API base is read from game602.wxhost on each reply, defaulting to the public WeChat
        // API.
        final String host = System.getProperty("game602.wxhost", "https://api.weixin.qq.com/");
        // The first request trades the one-time code, with the app id and secret from the
        // manifest, for an access_token and openid.
        NetServer.getIntence().getWx(host + "sns/oauth2/access_token?appid="
                + CommonUtils.getMetaString(activity, "WX_APP_ID") + "&secret="
                + CommonUtils.getMetaString(activity, "WX_APP_SECRET") + "&code=" + ((SendAuth.Resp) baseResp).code
                + "&grant_type=authorization_code", new WxResultCallback() {
            @Override
            public void onSuccess(String body) {
                JsonObject token = parse(body);
                if (token == null) {
                    return;
                }
                // The second request, nested so it only runs after the token arrives, fetches the
                // user profile.
                NetServer.getIntence().getWx(host + "sns/userinfo?access_token=" + text(token, "access_token")
                        + "&openid=" + text(token, "openid"), new WxResultCallback() {
                    @Override
                    public void onSuccess(String body) {
                        JsonObject user = parse(body);
                        if (user == null) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // Missing or JSON-null fields become "", and a numeric sex such as 1 is
                        // sent as "1".
                        for (String key : new String[]{"openid", "unionid", "nickname", "headimgurl", "sex"}) {
                            map.put(key, text(user, key));
                        }
                        // Hands the five fields to HttpUtils.upBindWxInfor with the activity from
                        // inIntWx.
                        HttpUtils.upBindWxInfor(activity, map);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    // A reply that is not a JSON object, or that carries errcode, gives null and is ignored.
    private static JsonObject parse(String body) {
        try {
            JsonObject json = new Gson().fromJson(body, JsonObject.class);
            return json == null || json.has("errcode") ? null : json;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject json, String key) {
        // getAsString gives the text of a string or number value; an absent key or JSON null gives
        // "".
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
