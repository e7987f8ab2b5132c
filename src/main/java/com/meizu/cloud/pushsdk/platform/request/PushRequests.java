/*
 * Sends signed HTTP requests to a fixed set of endpoints, one public method per endpoint, plus a
 * multipart file upload. The constructor sets every endpoint URL from one base prefix, and
 * switches to a second prefix on devices where MzSystemUtils.isOverseas() is true. Each request
 * method follows the same steps: it puts its parameters into an ordered map, copies it, signs the
 * original with ParamSigner, adds the signature to the copy, logs the copy through DebugLogger and
 * sends it with RequestFactory. The only state an instance keeps is the set of URLs, and the
 * request methods only read those fields.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.http.ApiResponse;
import com.meizu.cloud.pushsdk.network.RequestFactory;
import com.meizu.cloud.pushsdk.platform.ParamSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushRequests {

    /**
     * This prefix is the base of every endpoint below. Field initializers run in declaration
     * order, so each URL is concatenated from this default prefix when the object is created.
     */
    private String urlPrefix = StringDecoder._se_v1("").intern();
    private String registerUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String unregisterUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String subscribeUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String tagUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String switchUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String statsUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String notificationUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String feedbackUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String notifyUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String queryUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String aliasUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String reportUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String uploadUrl = urlPrefix + StringDecoder._se_v1("").intern();
    private String logUrl = urlPrefix + StringDecoder._se_v1("").intern();

    public PushRequests(Context context){
        // Every new instance repeats this RequestFactory.initialize() call before any request
        // method can run on it.
        RequestFactory.initialize();
        // Overseas devices use a separate base URL
        if (MzSystemUtils.isOverseas()){
            // Each URL field was already concatenated from the old prefix during field
            // initialization. Changing urlPrefix alone would leave them on the default base, so
            // every derived URL is rebuilt here right after the prefix changes.
            urlPrefix = StringDecoder._se_v1("").intern();
            registerUrl = urlPrefix + StringDecoder._se_v1("").intern();
            unregisterUrl = urlPrefix + StringDecoder._se_v1("").intern();
            subscribeUrl = urlPrefix + StringDecoder._se_v1("").intern();
            tagUrl = urlPrefix + StringDecoder._se_v1("").intern();
            switchUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            statsUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            notificationUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            feedbackUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            notifyUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            queryUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            aliasUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            reportUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            uploadUrl = urlPrefix  + StringDecoder._se_v1("").intern();
            logUrl = urlPrefix  + StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Posts appId and pushId to registerUrl. The signer receives param, which never holds the
     * signature entry, so the signature covers only these two inputs. LinkedHashMap keeps
     * insertion order, so both maps list appId before pushId.
     */
    public ApiResponse buildRegisterRequest(String appId, String appSecret, String pushId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        // The copy is taken before the signature exists, so the sign entry ends up only in the map
        // that is sent, while param stays as the signer saw it.
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        // The log text is the whole sent map, signature included, rendered by
        // LinkedHashMap.toString in the form {key=value, ...}.
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        // Returns whatever ApiResponse execute() yields. A new builder is created for every call,
        // so nothing carries over between requests.
        return RequestFactory.post(registerUrl).params(signParam).build().execute();
    }

    /**
     * Sends four signed fields to switchUrl: appId, pushId, switchType as decimal text
     * (String.valueOf(2) gives "2"), and one of two fixed decoded values chosen by switchNotify.
     */
    public ApiResponse buildSwitchRequest(String appId, String appSecret, String pushId, int switchType, boolean switchNotify){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        param.put(StringDecoder._se_v1("").intern(),String.valueOf(switchType));
        String notify = switchNotify ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        param.put(StringDecoder._se_v1("").intern(),notify);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        // Unlike the register log, this one puts the target URL in front of the parameter map.
        String requestLog = switchUrl + StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(switchUrl).params(signParam).build().execute();
    }

    /**
     * Sends a multipart upload. The signature is computed over appId and oldAppId only, with a
     * fixed decoded value passed as the signing key rather than a caller-supplied secret.
     */
    public ApiResponse<String> buildUploadRequest(String appId, String oldAppId, String pushId, File file){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), oldAppId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, StringDecoder._se_v1("").intern());
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        // pushId is added only after signing, so the signature does not cover it. It is left out
        // entirely when null or empty, because TextUtils.isEmpty returns true for both.
        if(!TextUtils.isEmpty(pushId))
            signParam.put(StringDecoder._se_v1("").intern(), pushId);
        String requesstLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requesstLog);
        // The file is attached under a decoded part name next to the signed fields. The result is
        // typed as ApiResponse<String>, unlike the raw ApiResponse returned by the other methods.
        return RequestFactory.upload(StringDecoder._se_v1("").intern())
                .params(signParam)
                .file(StringDecoder._se_v1("").intern(), file)
                .build().execute();
    }

    /**
     * Sends three signed fields to unregisterUrl in the order appId, unRegisterId, pushId. Both
     * ids are passed through as given, with no emptiness check, so a null goes into the map as a
     * null value.
     */
    public ApiResponse buildUnregisterRequest(String appId, String appSecret, String unRegisterId, String pushId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), unRegisterId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(unregisterUrl).params(signParam).build().execute();
    }

    /**
     * switchState is mapped to one of two decoded values before signing, so the signature covers
     * the chosen text rather than the boolean itself.
     */
    public ApiResponse buildSubscribeRequest(String appId, String appSecret, String pushId, boolean switchState){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        String switchType = switchState ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        param.put(StringDecoder._se_v1("").intern(), switchType);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = subscribeUrl + StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(subscribeUrl).params(signParam).build().execute();
    }

    /**
     * Uses the same two signed fields as the register request, but is sent through
     * RequestFactory.get to statsUrl instead of a POST.
     */
    public ApiResponse buildStatsRequest(String appId, String appSecret, String pushId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.get(statsUrl).params(signParam).build().execute();
    }

    /**
     * eventId is a third signed field placed after appId and pushId. A null eventId is stored as a
     * null map value, because LinkedHashMap permits nulls.
     */
    public ApiResponse buildFeedbackRequest(String appId, String appSecret, String pushId, String eventId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        param.put(StringDecoder._se_v1("").intern(), eventId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(feedbackUrl).params(signParam).build().execute();
    }

    /**
     * Sends a GET to tagUrl with the same signed appId and pushId pair as the stats request. Only
     * the target URL differs.
     */
    public ApiResponse buildTagRequest(String appId, String appSecret, String pushId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.get(tagUrl).params(signParam).build().execute();
    }

    /**
     * is_push_enable is passed through as text without any check and signed together with appId
     * and pushId. The request is then posted to aliasUrl.
     */
    public ApiResponse buildAliasRequest(String appId, String appSecret, String pushId,
                                         String is_push_enable){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(),appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        param.put(StringDecoder._se_v1("").intern(), is_push_enable);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(aliasUrl).params(signParam).build().execute();
    }

    /**
     * A two-field signed POST to notifyUrl, built the same way as the register request apart from
     * its target.
     */
    public ApiResponse buildNotifyRequest(String appId, String appSecret, String pushId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(notifyUrl).params(signParam).build().execute();
    }

    /**
     * Uses the same three signed fields as the feedback request (appId, pushId, eventId), posted
     * to reportUrl instead.
     */
    public ApiResponse buildReportRequest(String appId, String appSecret, String pushId, String eventId){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        param.put(StringDecoder._se_v1("").intern(), eventId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.post(reportUrl).params(signParam).build().execute();
    }

    /**
     * param is declared as a Map here but still holds a LinkedHashMap. Insertion order is
     * therefore kept, and the copy made below lists the fields in the same order. The request goes
     * out as a GET to queryUrl.
     */
    public ApiResponse buildQueryRequest(String appId, String appSecret, String pushId){
        Map<String,String> param = new LinkedHashMap<String,String>();
        param.put(StringDecoder._se_v1("").intern(), appId);
        param.put(StringDecoder._se_v1("").intern(), pushId);
        LinkedHashMap<String, String> signParam= new LinkedHashMap<String, String>(param);
        String sign = ParamSigner.sign(param, appSecret);
        signParam.put(StringDecoder._se_v1("").intern(), sign);
        String requestLog = StringDecoder._se_v1("").intern() + signParam;
        DebugLogger.i(StringDecoder._se_v1("").intern(), requestLog);
        return RequestFactory.get(queryUrl).params(signParam).build().execute();
    }
}
