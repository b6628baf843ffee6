/*
 * Binds a registration code: the stored app id and the code are put in a JSON object,
 * DES-encrypted and sent in a GET request through a shared Volley queue. The reply is decrypted
 * and a toast is chosen from its message. Every request carries one tag, so a new bind call or
 * onCancelBindRegCode drops any request still pending before its callbacks run. Success is
 * reported only through the RegCodeView given to the constructor.
 */
package com.zalrezo.pay.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrezo.pay.constants.Constants;
import com.zalrezo.pay.library.R;
import com.zalrezo.pay.util.Util;
import com.zalrezo.share.Encrypt.DesUtil;
import com.zalrezo.share.util.VolleyUtil;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 描述: 绑定注册码的Presenter类
 */
public class BindRegCodePresenter {

    /**
     * Used for the preferences, the request queue, the toasts and the resource strings.
     */
    private Context context;
    private RegCodeView mRegCodeView;
    private static final String TAG = BindRegCodePresenter.class.getCanonicalName();

    public BindRegCodePresenter(RegCodeView mRegCodeView, Context context) {
        this.mRegCodeView = mRegCodeView;
        this.context = context;
    }

    public void bindRegCode(final String regCode) {

        // If no app id is stored, an empty string is sent in its place.
        String appid = Util.getJarSp(context).getString("appid_sp_key", "");
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("AppId", appid);
            jsonObject1.put("RegCode", regCode);

            String data = jsonObject1.toString();
            Logger.e("注册码之前的数据:" + data);

            // The fixed key and IV from Constants also decrypt the reply below, so both directions
            // depend on the same pair.
            String desData = DesUtil.encode(data, Constants.DESkey, Constants.DESIV);

            // The ciphertext is URL-encoded so it survives as the Data query parameter. This
            // one-argument form uses the platform default charset.
            String bindRegCodeUrl = Constants.getActivateRegCode() + "?Data=" + URLEncoder.encode(desData);
            Logger.e("PayActivity.getmRequestQueue()==" + VolleyUtil.getmRequestQueue(context));
            // Cancelling by TAG first drops an earlier bind still in flight, so only the latest
            // code's reply reaches the toasts.
            VolleyUtil.getmRequestQueue(context).cancelAll(TAG);

            StringRequest mStringRequest = new StringRequest(Request.Method.GET, bindRegCodeUrl,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.e("mStringRequest  response = " + response);
                            try {
                                if (response != null) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A missing Data or Msg field, a failed decode or malformed
                                    // JSON throws. The catch below only prints it, with no toast.
                                    String data = jsonObject.getString("Data");
                                    String desData = DesUtil.decode(data, Constants.DESkey, Constants.DESIV);
                                    Logger.e("注册码返回的结果:" + desData);
                                    JSONObject jsonObject1 = new JSONObject(desData);
                                    String msg = jsonObject1.getString("Msg");
                                    // Messages are checked in order: an empty Msg, then exact
                                    // matches, then substring checks. Any other text is shown to
                                    // the user as it stands.
                                    if(TextUtils.isEmpty(msg)){
                                        Toast.makeText(context,context.getString(R.string.no_reg_code),Toast.LENGTH_SHORT).show();
                                    }else if(TextUtils.equals("请输入正确的注册码！",msg)){
                                        Toast.makeText(context,context.getString(R.string.input_correct_reg_code),Toast.LENGTH_SHORT).show();
                                    }else if(TextUtils.equals("注册码已被绑定，请重新输入新的注册码！",msg)){
                                        Toast.makeText(context,context.getString(R.string.reg_code_bind),Toast.LENGTH_SHORT).show();
                                    }else if(TextUtils.equals("您已激活注册码！",msg)){
                                        Toast.makeText(context,context.getString(R.string.reg_code_activation),Toast.LENGTH_SHORT).show();
                                        // Only this exact message counts as success. It passes
                                        // back the regCode captured from the call, not a value
                                        // from the reply.
                                        mRegCodeView.onBindRegCodeSuccessful(regCode);
                                    }else if(TextUtils.equals("您的注册码已过期，请重新输入新的注册码！",msg)){
                                        Toast.makeText(context,context.getString(R.string.reg_code_overtime),Toast.LENGTH_SHORT).show();
                                    }else if(msg.contains("解密失败！")){
                                        Toast.makeText(context,context.getString(R.string.reg_code_decode_fail),Toast.LENGTH_SHORT).show();
                                    }else if(msg.contains("系统异常，绑定失败！")){
                                        Toast.makeText(context,context.getString(R.string.reg_code_exception),Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are only logged, and the view is not told.
                    Logger.e(error.getMessage());
                }
            });
            // The tag lets both cancelAll calls find this request. With caching off, each bind
            // reaches the server.
            mStringRequest.setTag(TAG);
            mStringRequest.setShouldCache(false);
            VolleyUtil.getmRequestQueue(context).add(mStringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancelled requests get no callbacks, so calling this stops later toasts and view calls for a
     * pending bind.
     */
    public void onCancelBindRegCode(){
        VolleyUtil.getmRequestQueue(context).cancelAll(TAG);
    }
}
