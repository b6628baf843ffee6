/*
 * Lets the user pay for the selected item through a web page, in a chain of steps that run in a
 * fixed order. onClick builds an order request from the checked list row, DES-encrypts it and
 * posts it on PayActivity's shared Volley queue. The raw response goes to mHandler as a
 * DATA_HANDLER message. The handler then runs an AsyncTask that decrypts the reply and picks out
 * the order number or a freeze code. onPostExecute either logs the account out, opens
 * BankPayByWebActivity with a pay URL, or shows a failure toast. The callbacks share the dialog,
 * payListData, isFreeze and asyncTask fields.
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

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalrezo.pay.activity.BankPayByWebActivity;
import com.zalrezo.pay.activity.PayActivity;
import com.zalrezo.pay.adapter.PayBaseAdapter;
import com.zalrezo.pay.alipay.OrderInfo;
import com.zalrezo.pay.config.PayConfig;
import com.zalrezo.pay.constants.Constants;
import com.zalrezo.pay.library.R;
import com.zalrezo.pay.main.MainPay;
import com.zalrezo.pay.model.PayListData;
import com.zalrezo.pay.util.Util;
import com.zalrezo.share.Encrypt.DesUtil;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付宝的支付监听器
 *
 */
public  class AliPayListener implements View.OnClickListener{
	/**
	 * Must be an Activity, because onPostExecute casts it to Activity to finish the screen.
	 * parseJson also casts it to PayActivity.
	 */
	private Context context;
	private List<PayListData> payListDatas;
	private PayBaseAdapter adapter;
	/**
	 * Captured at click time and read again in onPostExecute for the amount, so a later click
	 * changes what an earlier task uses.
	 */
	private PayListData payListData;
	/**
	 * Replaced in onPreExecute by a second progress dialog, so each dismiss call acts on whichever
	 * dialog is current.
	 */
	private ProgressDialog dialog;
	/**
	 * Set only when the decrypted Result is "9"; nothing in this class sets it back to false.
	 */
	private boolean isFreeze=false;
	private AsyncTask asyncTask;
	public AliPayListener(Context context, List<PayListData> payListDatas, PayBaseAdapter adapter){
		this.context=context;
		this.payListDatas= payListDatas;
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
		String appid = Util.getJarSp(context).getString("appid_sp_key", "");
		String phone=context.getSharedPreferences("user_message", 0).getString("account", "");
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.producing_order));
		dialog.setTitle(context.getString(R.string.app_tip));
		dialog. show();
		
		// getChecked_position() must be a valid index into payListDatas, or List.get throws before
		// any request is built.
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
			jsonObject.put("paytype", PayConfig.ALI_PAY);
			String data = jsonObject.toString();
			Logger.e("拼接后的参数:"+data);
			//des 加密
			String desData=DesUtil.encode(data, Constants.DESkey, Constants.DESIV);
			Logger.e("desData="+desData);
			jsonObject1= new JSONObject();
			jsonObject1.put("data", URLEncoder.encode(desData));
			Logger.e("加密后的数据:"+jsonObject1.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Cancelling by tag drops any pending request from an earlier click, so only the latest
		// click gets a response.
		PayActivity.getmRequestQueue().cancelAll("ELFIN_PAY_ACTIVITY");
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, Constants.getUserCREATEDETAIL_URL(), jsonObject1,	 
				new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			        	if (dialog!=null&&dialog.isShowing()) {
							dialog.dismiss();
						}
			        	// The response is passed to mHandler as a string, so its processing starts
			        	// from the handler rather than from inside the Volley callback.
			        	Message message=mHandler.obtainMessage();
			        	message.what=DATA_HANDLER;
			        	message.obj=response.toString();
			        	mHandler.sendMessage(message);
			        }
			    }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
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
	
	//支付宝所用
	private void parseJson(JSONObject response){
		try{
			String code=response.getString("Code");
			if(code.equals(String.valueOf(0))){
				String data=response.getString("Data");
				String deData=DesUtil.decode(data, Constants.DESkey, Constants.DESIV);
				Logger.e("返回的数据="+deData);
				JSONObject json = new JSONObject(deData);
				Logger.json("shuju:" + json.toString());
				if (json.getString("Result").equals("0")) {
					String outTradeNo=json.getString("OrderNum");
					if (TextUtils.isEmpty(outTradeNo)) {
						Toast.makeText(context,
								context.getString(R.string.get_order_number_fail),
								Toast.LENGTH_SHORT).show();
					}else{
						OrderInfo orderInfo=new OrderInfo();
						orderInfo.setOutTradeNo(outTradeNo);
						orderInfo.setSubject(Util.getApplicationName(context));
						orderInfo.setBody(payListData.getContent());
						orderInfo.setTotal_fee(payListData.getAmount());
						PayTask alipay = new PayTask((PayActivity) context);
						String finalOrderInfo = orderInfo.toSignString();
						Logger.e("finalOrderInfo>>>"+finalOrderInfo);
						String result = alipay.pay(finalOrderInfo);
						Logger.e("result>>>"+result);
						Message msg = new Message();
						msg.what = ALIPAY_RESULT_HANDLER;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(PAY_FAIL_HANDLER);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private static final int ALIPAY_RESULT_HANDLER = 1;
	private static final int PAY_FAIL_HANDLER=3;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// If MainPay.payResultHandler is null, every message is dropped, including
			// DATA_HANDLER, so the order flow stops after the first dialog closes.
			if (MainPay.payResultHandler != null) {
				switch (msg.what) {
				case ALIPAY_RESULT_HANDLER:
					 // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					  com.zalrezo.pay.alipay.Result  result = new com.zalrezo.pay.alipay.Result((String) msg.obj);
					  MainPay.payResultHandler.onHandlePayResult(result);
					break;
				case DATA_HANDLER:
					String response=(String) msg.obj;
					Logger.e("订单数据："+response);
					asyncTask=new AsyncTask<Void, String, String>() {
						
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// A second dialog is shown while the reply is decoded, because the
							// first was dismissed in onResponse.
							dialog = ProgressDialog.show(context,
									context.getString(R.string.app_tip),
									context.getString(R.string.getting_prepayid));
						}

						@Override
						protected String doInBackground(Void... params) {
							// Stays null unless Code is "0", Result is "0" and OrderNum is
							// present; a null return sends onPostExecute to a failure branch.
							String outTradeNo=null;
							try {
								JSONObject jsonObject = new JSONObject(response);

								String code = jsonObject.getString("Code");

								if (code.equals(String.valueOf(0))) {
									String data = jsonObject.getString("Data");
									String deData=DesUtil.decode(data, Constants.DESkey, Constants.DESIV);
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
									}else if(outTradeNo_result.equals("9")){
										isFreeze=true;
									}
								}
								// onProgressUpdate only calls super, so this has no visible
								// effect.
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
							// The freeze branch runs only with no order number. The "null" check
							// also covers OrderNum holding JSON null, which getString returns as
							// the text "null". It clears is_login, broadcasts the freeze and
							// finishes the screen.
							if (isFreeze&&(TextUtils.isEmpty(result)||"null".equals(result))) {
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
									// For example, result "A1" and amount "9.9" give the Alipay
									// URL plus "?orderno=A1&pamount=9.9"; the amount is passed as
									// stored, not converted.
									String url=Constants.getAliPayUrl()+"?orderno="+result+"&pamount="+payListData.getAmount();
									Logger.e("url:"+url);
									if(dialog!=null){
										dialog.dismiss();
									}
									Intent intent=new Intent(context,BankPayByWebActivity.class);
									intent.putExtra("wap_url", url);
									intent.putExtra("pay_type", PayConfig.ALI_PAY);
									context.startActivity(intent);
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
									Toast.makeText(context,context.getString(R.string.get_order_number_fail), Toast.LENGTH_LONG).show();
								}
							}
						}
					};
					asyncTask.execute(new Void[0]);
					break;
				// Last case, so the missing break has no effect.
				case PAY_FAIL_HANDLER:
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
