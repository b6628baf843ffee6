/*
 * Runs the second password-recovery step, where the user proves they control the bound phone with
 * an SMS code. newInstance packs the bound phone and the account into arguments, onCreate reads
 * them back, and onViewCreated builds the masked-phone prompt, the presenter and a 60-second
 * countdown. A send-code click fills the shared AccountUser, starts the countdown and asks the
 * presenter for a code; the presenter answers through codesResult, which stores the AccountResult.
 * The next-step click then checks the typed code and its expiry against that stored result before
 * adding FindPasswordThreeFragment on top.
 */
package com.ds.daisi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.presenters.AccountPresenter;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.timer.CountTimer;
import com.ds.daisi.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FindPasswordTwoFragment extends AccountViewImpl implements View.OnClickListener {

    /**
     * Prefix that is colored in the prompt next to the masked phone; getTextPartColor expects it
     * to appear in the verify_message text.
     */
    private static final String AREA_CODE_PHONE = "+86";
    /**
     * Tick length in milliseconds; with TOTAL_TIME the send button counts down from about 60
     * seconds.
     */
    private static final int INTERVAL_TIME = 1000;
    private static final int TOTAL_TIME = 60000;

    /**
     * Replaces the middle four characters of the bound phone in the prompt.
     */
    private static final String STAR_STAR = "****";


    /**
     * Read from arguments in onCreate; initView needs it to be at least 11 characters long.
     */
    private String bindPhone;
    private String userAccount;

    private Button mBtnNextStep;
    private Button mBtnSendCode;
    private TextView mTvGetPhone;
    private EditText mEtVerityCode;

    private SubmitTimeCounter submitTimeCounter;

    /**
     * Set to true by a send-code click and back to false only in SubmitTimeCounter.onFinish, so
     * taps during the countdown send no second request.
     */
    private boolean isClickerVerifyCode=false;


    private AccountPresenter accountPresenter;
    private AccountUser accountUser;
    /**
     * Holds the last response whose Code was "1"; it stays null until codesResult stores one, and
     * the next-step click refuses to go on while it is null.
     */
    private AccountResult accountResult;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_two;
    }

    /**
     * Stores the phone under the class's canonical name and the account under its simple name;
     * onCreate must read them back with the same two keys.
     */
    public static FindPasswordTwoFragment newInstance(String bindPhone, String userAccount) {
        FindPasswordTwoFragment findPasswordTwoFragment = new FindPasswordTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FindPasswordTwoFragment.class.getCanonicalName(), bindPhone);
        bundle.putString(FindPasswordTwoFragment.class.getSimpleName(), userAccount);
        findPasswordTwoFragment.setArguments(bundle);
        return findPasswordTwoFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bindPhone = getArguments().getString(FindPasswordTwoFragment.class.getCanonicalName(), "");
            userAccount = getArguments().getString(FindPasswordTwoFragment.class.getSimpleName(), "");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, which sets listeners on the views it finds; initData
        // creates the presenter and counter that the clicks use.
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {

        mBtnNextStep = (Button) view.findViewById(R.id.btn_step_two);
        mBtnSendCode = (Button) view.findViewById(R.id.id_send_codes);
        mTvGetPhone = (TextView) view.findViewById(R.id.id_phone_message);
        mEtVerityCode = (EditText) view.findViewById(R.id.id_input_codes);

        // Keeps characters 0–2 and 7–10 and masks the rest, e.g. "12345678901" becomes
        // "123****8901"; a shorter string makes substring throw.
        String starAndPhone = bindPhone.substring(0, 3) + STAR_STAR + bindPhone.substring(7, 11);
        Logger.e("带星号的手机号：" + starAndPhone);

        String message = getString(R.string.verify_message, starAndPhone);
        mTvGetPhone.setText(getTextPartColor(message, AREA_CODE_PHONE, starAndPhone));
    }

    private void initData() {
        accountUser = new AccountUser();
        accountPresenter = new AccountPresenter(this);
        // One counter object is created here and restarted on each send-code click.
        submitTimeCounter = new SubmitTimeCounter(TOTAL_TIME, INTERVAL_TIME);
    }

    private void initEvent() {
        mBtnSendCode.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_send_codes:
                if (!isClickerVerifyCode){
                    // The account goes into phone and the bound number into bindphone, with type
                    // "6"; this same object is later handed to the third step.
                    accountUser.phone = userAccount;
                    accountUser.bindphone = bindPhone;
                    accountUser.type = "6";
                    isClickerVerifyCode=true;
                    // The countdown starts before the request's answer is known, so a failed
                    // request still locks the button until it finishes.
                    submitTimeCounter.start();
                    Logger.e("accounter:"+accountUser.toString());
                    accountPresenter.phoneCodes(getActivity(), accountUser);
                }

                break;

            case R.id.btn_step_two:
                String codes = mEtVerityCode.getText().toString().trim();
                if (TextUtils.isEmpty(codes)){
                    ToastUtils.showToastLong(getActivity(),R.string.not_input_codes);
                    return;
                }

                // Needs both typed input and a stored successful code response.
                if (accountResult==null || TextUtils.isEmpty(accountResult.VerificationCode)){
                    ToastUtils.showToastLong(getActivity(), R.string.clicker_send_codes);
                    return;
                }

                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long dateExp=0;
                Date date=new Date(System.currentTimeMillis());
                Logger.e("当前时间："+date);
                // Both the current time and the expiry are reduced to whole seconds before they
                // are compared.
                long DateTime=date.getTime()/1000;
                try {
                    // ExpireDate is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
                    // zone; if parsing fails, dateExp stays 0 and the code counts as expired.
                    Date dateExpire=simpleDateFormat.parse(accountResult.ExpireDate);
                    dateExp=dateExpire.getTime()/1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Exact, case-sensitive match against the trimmed input.
                if (accountResult.VerificationCode.equals(codes)){
                    if (dateExp>DateTime){
                        Logger.e("accounter:"+accountUser.toString());
                        // Stops the countdown and restores the button's idle text and background
                        // before moving on.
                        submitTimeCounter.cancel();
                        mBtnSendCode.setText(getString(R.string.send_codes));
                        mBtnSendCode.setBackgroundResource(R.drawable.bg_blue_box);
                        replaceFragment(accountUser);
                    }else {
                        ToastUtils.showToastLong(getActivity(),R.string.pin_timeout);
                    }

                }else {
                    ToastUtils.showToastLong(getActivity(),R.string.error_codes);
                }


                break;
            default:
                break;
        }
    }


    /**
     * Returns allStr with the first occurrence of str1, and of str2 when it is non-empty, painted
     * in one fixed color. Each substring must be present, because indexOf returns -1 when it is
     * missing. E.g. for "+86 123****8901", str1 "+86" covers 0–3 and str2 "123****8901" covers
     * 4–15. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after a span take its color.
     */
    public SpannableStringBuilder getTextPartColor(String allStr, String str1, String str2) {
        // 第一次出现的位置
        int start1 = allStr.indexOf(str1);
        int end1 = start1 + str1.length();
        SpannableStringBuilder styleText = new SpannableStringBuilder(allStr);

        // 改变选中部分字体颜色
        styleText.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FC6")),
                start1, end1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

        if (!TextUtils.isEmpty(str2)){
            // 第一次出现的位置
            int start2 = allStr.indexOf(str2);
            int end2 = start2 + str2.length();
            // 改变选中部分字体颜色
            styleText.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FC6")),
                    start2, end2, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

        }
        return styleText;
    }


    @Override
    public void codesResult(AccountResult accountResult) {
        if (accountResult.Code.equals(String.valueOf(1))) {
            this.accountResult = accountResult;
        } else {
            ToastUtils.showToastLong(getActivity(), R.string.get_codes_fail);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled so the counter stops updating the button after the fragment is destroyed.
        submitTimeCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under the class name; onPause ends it with the same name.
        MobclickAgent.onPageStart(FindPasswordTwoFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindPasswordTwoFragment.class.getCanonicalName());
    }

    /**
     * Shows the remaining seconds on the send button while it runs, then makes sending possible
     * again.
     */
    class SubmitTimeCounter extends CountTimer {
        public SubmitTimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the update when the fragment is no longer attached to an activity.
            if (getActivity()==null){
                return;
            }
            mBtnSendCode.setBackgroundResource(R.drawable.bg_press_gray);
            // Whole seconds left, e.g. 59000 ms shows 59.
            mBtnSendCode.setText((millisUntilFinished / 1000) + "秒重新获取");
        }

        @Override
        public void onFinish() {
            mBtnSendCode.setBackgroundResource(R.drawable.bg_blue_box);
            // getString needs an attached fragment, but the background and the flag are reset
            // either way.
            if (isAdded()) {
                mBtnSendCode.setText(getString(R.string.send_codes));
            }
            isClickerVerifyCode = false;
        }
    }


    /**
     * 替换下一步
     */
    private void replaceFragment(AccountUser accountUser) {
        // Hides this fragment instead of removing it and adds the next step into fl_find_password;
        // because the transaction is on the back stack, Back removes the third step and shows this
        // one again with its state. Needs an attached activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fl_find_password, FindPasswordThreeFragment.newInstance(accountUser));
        fragmentTransaction.addToBackStack(RegisterOneFragment.class.getCanonicalName());
        fragmentTransaction.commit();
    }

}
