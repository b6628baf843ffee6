/*
 * Offers a second password-recovery step with no SMS code: the user retypes the bound phone
 * number. newInstance stores the bound phone and the account, and onCreate reads them back. The
 * next-step click checks the typed number's format and that it equals the bound phone. Only then
 * does it add FindPasswordThreeFragment with an AccountUser that carries both values.
 */
package com.ds.daisi.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.viewimpls.AccountViewImpl;
import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordTwoTaiFragment extends AccountViewImpl implements View.OnClickListener {

    /**
     * Read from arguments in onCreate, with "" when the key is missing; the typed number must
     * equal it.
     */
    private String bindPhone;
    private String userAccount;

    private Button mBtnStepTwo;
    private EditText mEdInputPhone;


    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_find_password_two_tai;
    }

    /**
     * Uses the same key scheme as the SMS step: canonical class name for the phone, simple class
     * name for the account.
     */
    public static FindPasswordTwoTaiFragment newInstance(String bindPhone, String userAccount) {
        FindPasswordTwoTaiFragment findPasswordTwoTaiFragment = new FindPasswordTwoTaiFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FindPasswordTwoTaiFragment.class.getCanonicalName(), bindPhone);
        bundle.putString(FindPasswordTwoTaiFragment.class.getSimpleName(), userAccount);
        findPasswordTwoTaiFragment.setArguments(bundle);
        return findPasswordTwoTaiFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bindPhone = getArguments().getString(FindPasswordTwoTaiFragment.class.getCanonicalName(), "");
            userAccount = getArguments().getString(FindPasswordTwoTaiFragment.class.getSimpleName(), "");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, which sets the listener on the button it finds.
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        mEdInputPhone = (EditText) view.findViewById(R.id.et_input_phone);
        mBtnStepTwo= (Button) view.findViewById(R.id.btn_step_two);
    }

    private void initData() {

    }

    private void initEvent() {
        mBtnStepTwo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_step_two:
                String phoneNumber=mEdInputPhone.getText().toString().trim();
                // The number must be exactly 10 characters and pass isValidTaiMobile, e.g. a
                // 9-digit entry is rejected before any other check.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 10 || !AppDeviceUtils.isValidTaiMobile(phoneNumber)){
                    ToastUtils.showToastLong(getActivity(),R.string.phone_wrong_format);
                    return;
                }
                // Exact string comparison with the bound phone; a number that is well formed but
                // different is rejected.
                if (!TextUtils.equals(phoneNumber, bindPhone)) {
                    ToastUtils.showToastLong(getActivity(), getString(R.string.phone_number_inconsistent));
                    return;
                }
                // Only phone and bindphone are filled; type stays unset here.
                AccountUser accountUser  = new AccountUser();
                accountUser.phone = userAccount;
                accountUser.bindphone = bindPhone;
                replaceFragment(accountUser);

                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under the class name; onPause ends it.
        MobclickAgent.onPageStart(FindPasswordTwoTaiFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindPasswordTwoTaiFragment.class.getCanonicalName());
    }



    /**
     * 替换下一步
     */
    private void replaceFragment(AccountUser accountUser) {
        // Hides this fragment and adds the third step, with the transaction on the back stack, so
        // Back returns here with its state.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.fl_find_password, FindPasswordThreeFragment.newInstance(accountUser));
        fragmentTransaction.addToBackStack(RegisterOneFragment.class.getCanonicalName());
        fragmentTransaction.commit();
    }

}
