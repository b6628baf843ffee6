/*
 * Runs the bank-card payment flow: a click builds an encrypted order request and ends in
 * BankPayByWebActivity. onClick packs the checked row's amount, buy time, appid, phone and pay
 * type into JSON, DES-encrypts it and posts it on PayActivity's shared Volley queue. The response
 * reaches mHandler as DATA_HANDLER, and an AsyncTask decrypts it to find the order number or the
 * freeze code "9". onPostExecute then logs out a frozen account, or builds the bank pay URL, or
 * shows a failure toast. The bank pay URL carries an amount in cents and a hashed
 * device-plus-phone identity.
 */
package com.zalrezo.pay.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalrezo.pay.activity.BankPayByWebActivity;
import com.zalrezo.pay.activity.PayActivity;
import com.zalrezo.pay.adapter.PayBaseAdapter;
import com.zalrezo.pay.config.PayConfig;
import com.zalrezo.pay.constants.Constants;
import com.zalrezo.pay.library.R;
import com.zalrezo.pay.main.MainPay;
import com.zalrezo.pay.model.PayListData;
import com.zalrezo.pay.util.Util;
import com.zalrezo.share.Encrypt.DesUtil;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BankPayListener implements View.OnClickListener{
	private Context context;
	private List<PayListData> payListDatas;
	private PayBaseAdapter adapter;
	private PayListData payListData;
	private ProgressDialog dialog;
	private boolean isFreeze=false;
	private AsyncTask asyncTask;
	/**
	 * Kept as a field because onPostExecute later joins it with the device id to build the
	 * identity value.
	 */
	private String phone;
	public BankPayListener(Context context, List<PayListData> payListDatas, PayBaseAdapter adapter){
		this.context=context;
		this.payListDatas= payListDatas;
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
		String appid = Util.getJarSp(context).getString("appid_sp_key", "");
		phone=context.getSharedPreferences("user_message", 0).getString("account", "");
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.producing_order));
		dialog.setTitle(context.getString(R.string.app_tip));
		dialog. show();
		
		// The checked position must index into payListDatas, or get throws before any request is
		// sent.
		payListData = payListDatas.get(adapter.getChecked_position());
		JSONObject jsonObject1 = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("packagename", context.getPackageName());
			jsonObject.put("amount", payListData.getAmount());
			jsonObject.put("buytime", payListData.getBuyTime());
			jsonObject.put("detailtype", String.valueOf(1));
			jsonObject.put("appid", appid);
			jsonObject.put("phone", phone);
			jsonObject.put("paytype", PayConfig.BANK_CARD_PAY);
			String data = jsonObject.toString();
			Logger.e("拼接后的参数:"+data);
			//des 加密
			String desData=DesUtil.encode(data, Constants.DESkey, Constants.DESIV);
			Logger.e("desData="+desData);
			jsonObject1= new JSONObject();
			// URLEncoder.encode without a charset uses the platform default encoding.
			jsonObject1.put("data", URLEncoder.encode(desData));
			Logger.e("加密后的数据:"+jsonObject1.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Cancels earlier pending requests with the same tag, so only the latest click's response
		// is processed.
		PayActivity.getmRequestQueue().cancelAll("ELFIN_PAY_ACTIVITY");
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, Constants.getUserCREATEDETAIL_URL(), jsonObject1,	 
				new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			        	if (dialog!=null&&dialog.isShowing()) {
							dialog.dismiss();
						}
			        	Message message=mHandler.obtainMessage();
			        	message.what=DATA_HANDLER;
			        	message.obj=response.toString();
			        	mHandler.sendMessage(message);
			        }
			    }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	// On failure the dialog is only dismissed; the user sees no message.
			        	if (dialog!=null&&dialog.isShowing()) {
							dialog.dismiss();
						}
			        }
			    });
		jsonObjectRequest.setTag("ELFIN_PAY_ACTIVITY");
		jsonObjectRequest.setShouldCache(false);
		PayActivity.getmRequestQueue().add(jsonObjectRequest);
	}
	private static final int DATA_HANDLER = 5;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (MainPay.payResultHandler != null) {
				switch (msg.what) {
				// Handles raw pay SDK result strings posted with what == 1, which is the same
				// value AliPayListener uses.
				case 1:
					com.zalrezo.pay.alipay.Result result = new com.zalrezo.pay.alipay.Result((String) msg.obj);
					MainPay.payResultHandler.onHandlePayResult(result);
					break;
				case DATA_HANDLER:
					String response=(String) msg.obj;
					Logger.e("订单数据："+response);
					asyncTask=new AsyncTask<Void, String, String>() {
						
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// A fresh dialog is shown, because onResponse dismissed the first one.
							dialog = ProgressDialog.show(context,
									context.getString(R.string.app_tip),
									context.getString(R.string.getting_prepayid));
						}
						
						@Override
						protected String doInBackground(Void... params) {
							String outTradeNo=null;
							try {
								JSONObject jsonObject = new JSONObject(response);
								
								String code = jsonObject.getString("Code");
								
								if (code.equals(String.valueOf(0))) {
									String data = jsonObject.getString("Data");
									String deData=DesUtil.decode(data, Constants.DESkey, Constants.DESIV);
									Logger.e("deData===" + deData);
									JSONObject json = new JSONObject(deData);
									Logger.e("shuju:" + json.toString());
									String outTradeNo_result = json.getString("Result");
									
									Logger.e("订单号：" + outTradeNo);
									if (outTradeNo_result.equals("0")) {
										outTradeNo = json.getString("OrderNum");
										
										if (TextUtils.isEmpty(outTradeNo)) {
											Toast.makeText(context,
													context.getString(R.string.get_order_number_fail), Toast.LENGTH_SHORT)
													.show();
											return null;
										}
										Logger.e("订单号：" + outTradeNo);
									}else if(TextUtils.equals(outTradeNo_result, "9")){
										isFreeze=true;
									}
								}
								publishProgress("");
							} catch (Exception e) {
								e.printStackTrace();
							}
							return outTradeNo;
						}
						
						
						protected void onProgressUpdate(String... progress) {
							super.onProgressUpdate(progress);
							
							
						}
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							Logger.e("dingdan :"+result);
							// Freeze is handled only when no order number came back. It clears
							// is_login, broadcasts the freeze and closes the screen.
							if (isFreeze&&TextUtils.isEmpty(result)) {
								context.getSharedPreferences("user_message", 0).edit().putBoolean("is_login", false).commit();
								Constants.sendAccountFreezeBroadcast(context);
								if (dialog != null) {
									dialog.dismiss();
								}
								Toast.makeText(context, context.getString(R.string.is_freeze_account)
										, Toast.LENGTH_SHORT).show();
								((Activity) context).finish();
							}else{
								if(!TextUtils.isEmpty(result)){
									// The device id is read from the jar's preferences; the first
									// time it is empty, one is generated and stored so later
									// payments reuse it.
									String deviceId=Util.getJarSp(context).getString("deviceid_sp_key", "");
									Logger.e("deviceId:"+deviceId);
									if (TextUtils.isEmpty(deviceId)) {
										try {
											// Builds a name-based UUID from the text of a random
											// UUID, giving a random id in standard UUID format.
											deviceId=UUID.nameUUIDFromBytes(UUID.randomUUID().toString().getBytes("utf-8")).toString();
											Util.getJarSp(context).edit().putString("deviceid_sp_key", deviceId).commit();
											Logger.e("deviceId:"+deviceId);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
									// The identity is the device id and phone joined, then hashed
									// with Util.MD5, so the raw values do not go into the URL.
									String identityId=deviceId+phone;
									String identityIdByMd5=Util.MD5(identityId);
									Logger.e("identityId:"+identityId+"\nidentityIdByMd5:"+identityIdByMd5);
									//金额转换为以"分"为单位
									int money=(int) Math.round(Double.parseDouble(payListData.getAmount())*100);
									// For example, order "A1" and 999 cents give the bank pay URL
									// plus "?orderno=A1&amount=999&identityid=" and the hash.
									String url=Constants.getYeePayUrl()+"?orderno="+result+"&amount="+money+"&identityid="+identityIdByMd5;
									Intent intent=new Intent(context,BankPayByWebActivity.class);
									intent.putExtra("wap_url", url);
									intent.putExtra("pay_type", PayConfig.BANK_CARD_PAY);
									context.startActivity(intent);
									if(dialog!=null){
										dialog.dismiss();
									}
									// The pay screen is finished after the web activity starts, so
									// Back does not return to it.
									Activity  activity=(Activity) context;
									if (activity!=null) {
										activity.finish();
									}
								}else{
									if(dialog!=null){
										dialog.dismiss();
									}
									if(!isFreeze){
										Toast.makeText(context,context.getString(R.string.get_order_number_fail),Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					};
					asyncTask.execute(new Void[0]);
					break;
				// Shows the order-creation failure toast; the last case, so no break is needed.
				case 3:
					Util.showToast(context, context.getString(R.string.produce_order_fail));
				}
			}
		};
		};		
		/**
		 * Gives outside code access to the task started for the most recent DATA_HANDLER message.
		 */
		public void setAsyncTask(AsyncTask asyncTask) {
			this.asyncTask = asyncTask;
		}
		public AsyncTask getAsyncTask() {
			return asyncTask;
		}
}
