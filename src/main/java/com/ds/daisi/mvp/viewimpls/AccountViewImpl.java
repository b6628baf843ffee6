/*
 * Gives every AccountView result callback an empty body on top of BaseFragement, so a fragment
 * subclass overrides only the results it cares about and the rest are ignored. The class stays
 * abstract and is used only through subclasses.
 */
package com.ds.daisi.mvp.viewimpls;

import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.fragment.BaseFragement;
import com.ds.daisi.mvp.views.AccountView;

public abstract class AccountViewImpl extends BaseFragement implements AccountView {
    @Override
    public void loginResult(AccountResult accountResult) {

    }

    @Override
    public void registerResult(AccountResult accountResult) {

    }

    @Override
    public void alterAndFindPasswordResult(AccountResult accountResult) {

    }

    @Override
    public void codesResult(AccountResult accountResult) {

    }

    @Override
    public void getBindPhoneResult(AccountResult accountResult) {

    }

    @Override
    public void checkedAccountDuplicatedResult(AccountResult accountResult) {

    }
}
